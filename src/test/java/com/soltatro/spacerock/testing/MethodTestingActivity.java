package com.soltatro.spacerock.testing;

import roboguice.activity.RoboActivity;

/**
 * An activity that doesn't do anything.
 */
public class MethodTestingActivity extends RoboActivity {
}
