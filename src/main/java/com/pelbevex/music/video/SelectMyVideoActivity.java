package com.pelbevex.music.video;

/**
 * The studio's video list under the name MainActivity's merge and cutter buttons open; those
 * buttons are not in the home layout, so it adds nothing to StudioVideoActivity.
 */
public class SelectMyVideoActivity extends StudioVideoActivity {
}
