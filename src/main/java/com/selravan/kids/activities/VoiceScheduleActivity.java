/*
 * Shows one watch's voice reminders and starts the commit screen for each new recording. init_
 * reads the terminal and sets up the title bar, refresh icon, list and record button. onResume and
 * the refresh icon then fetch the reminders for terminal.terminalid through TerminalPresenter into
 * the shared schedules list, which the adapter reads. Because loadSchedules reads terminal, init_
 * must have run before the first onResume. A finished recording becomes a VoiceSchedule carrying
 * only its file and length, and it goes with the terminal to the commit screen.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.VoiceSchedule;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetVoiceScheduleParams;
import com.selravan.kids.network.socket.response.GetVoiceScheduleResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.HoldSpeakButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import common.util.ToastUtil;

/**
 * The watch's voice reminders: the list from the platform (reloaded whenever the screen shows, and
 * by the title's right icon); holding the button records a new one, which the commit screen sends.
 */
public class VoiceScheduleActivity extends BaseActivity implements HoldSpeakButton.OnRecordListener {

    View rootView;
    View backgroundView;
    RecyclerView scheduleList;
    HoldSpeakButton addScheduleButton;
    ImageView titleRightImage;

    /**
     * Set once in init_; loadSchedules and onRecorded both read it.
     */
    TerminallistResult.Terminal terminal;
    /**
     * The adapter's only data. onSuccess clears and refills this same list object and then calls
     * notifyDataSetChanged, so getItemCount always matches what is bound.
     */
    private final List<VoiceSchedule> schedules = new ArrayList<>();
    private final TerminalPresenter terminalPresenter = new TerminalPresenter();

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code; setPadding takes pixels, not dp.
            TextView view = new TextView(parent.getContext());
            view.setPadding(32, 24, 32, 24);
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Row text is the play time, two spaces, then voice_length formatted with the length
            // in seconds; a 12-second recording fills the string's placeholder with 12.
            VoiceSchedule schedule = schedules.get(position);
            ((TextView) holder.itemView).setText(schedule.time + "  " + getString(R.string.voice_length, schedule.length));
        }

        @Override
        public int getItemCount() {
            return schedules.size();
        }
    };

    void init_() {
        terminal = getTerminal();
        // Title bar shows the terminal info loaded by userterminalid, plus the screen's own title.
        setTitleBar(new UserTerminalInfoLoader(terminal.userterminalid).load(), terminal.terminalid, terminal.userterminalid, getString(R.string.voice_schedule_title));
        titleRightImage.setImageResource(R.drawable.icon_refresh);
        titleRightImage.setVisibility(View.VISIBLE);
        scheduleList.setLayoutManager(new LinearLayoutManager(this));
        scheduleList.setAdapter(adapter);
        addScheduleButton.setOnRecordListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSchedules();
    }

    private void loadSchedules() {
        UserSession userSession = new UserSession();
        terminalPresenter.loadDataFromServer(new SocketRequest<>(new GetVoiceScheduleParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid), new NetworkListener<GetVoiceScheduleResult>() {
            @Override
            public void onSuccess(GetVoiceScheduleResult result) {
                // A non-zero code or a null result leaves the old list on screen, with no message.
                if (result.code == 0 && result.result != null) {
                    schedules.clear();
                    schedules.addAll(result.result);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Any network error only shows the no-connection toast; the current list stays.
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }
        }));
    }

    void onBackClick() {
        finish();
    }

    void onTitleRightClick() {
        // Same fetch as onResume: a full replace, not an append.
        loadSchedules();
    }

    @Override
    public void onRecorded(File file, int seconds) {
        // time stays unset here; the commit screen fills it through its picker.
        VoiceSchedule schedule = new VoiceSchedule();
        schedule.file = file.getPath();
        schedule.length = seconds;
        Intent i = new Intent(this, VoiceScheduleCommitActivity_.class);
        // These key names match the commit screen's terminal and voiceSchedule fields.
        i.putExtra("terminal", terminal);
        i.putExtra("voiceSchedule", schedule);
        startActivity(i);
    }
}
