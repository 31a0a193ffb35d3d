/*
 * Shared by the heartbeat, connect and plain socket commands; each turns its outcome into the
 * 200/100 codes.
 */
package com.selravan.kids.component.command;

/** A command to the watch platform: execute() returns 200 when done, 100 when it may be run again. */
public interface Command {

    int execute();
}
