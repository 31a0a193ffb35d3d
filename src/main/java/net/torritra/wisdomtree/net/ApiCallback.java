/*
 * Result callback for RequestManager: onSuccess receives the parsed response, and onFailure
 * carries no detail.
 */
package net.torritra.wisdomtree.net;

public interface ApiCallback<T> {

    void onSuccess(T t);

    void onFailure();

}
