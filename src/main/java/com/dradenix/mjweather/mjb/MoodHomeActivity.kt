package com.dradenix.mjweather.mjb

import android.os.Bundle
import com.dradenix.mjweather.MainActivity

/**
 * The mood home: shows MainMoodFragment as the whole screen, under the tag its sheet view looks
 * it up by. As an MJShareBaseActivity it opens the share screen for a mood recorded on it.
 */
class MoodHomeActivity : MJShareBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, MainMoodFragment(), MainActivity.MAIN_FRAGMENT)
                .commit()
        }
    }
}
