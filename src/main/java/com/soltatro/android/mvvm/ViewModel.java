package com.soltatro.android.mvvm;

/** Model representing the data powering a specific view or activity. */
public interface ViewModel extends StateSavable { }
