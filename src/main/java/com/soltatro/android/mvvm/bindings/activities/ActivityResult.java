/*
 * Read-only view of an activity result: request code, result code and Intent.
 */
package com.soltatro.android.mvvm.bindings.activities;

import android.content.Intent;

public interface ActivityResult
{
    public int getRequestCode();
    
    public int getResultCode();
    
    public Intent getData();
}
