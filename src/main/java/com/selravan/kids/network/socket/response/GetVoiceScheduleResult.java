/*
 * Holds the getvoiceschedule reply. result is the list of VoiceSchedule beans in the order the
 * reply gives them.
 */
package com.selravan.kids.network.socket.response;

import com.selravan.kids.bean.VoiceSchedule;

import java.util.List;

/** Reply of getvoiceschedule: the watch's voice reminders. */
public class GetVoiceScheduleResult extends BasicResult {

    public List<VoiceSchedule> result;
}
