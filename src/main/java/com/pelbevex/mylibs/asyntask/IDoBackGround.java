package com.pelbevex.mylibs.asyntask;

/**
 * Work run off the main thread, then a completion step run on it.
 */
public interface IDoBackGround {
    void onDoBackGround(boolean isCancelled);

    void onCompleted();
}
