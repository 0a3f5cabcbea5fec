package cz.dorvezo.cloudsoftphone.chime

import android.os.Bundle

import cz.dorvezo.app.Activity
import cz.dorvezo.cloudsoftphone.R
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeFragment

/** Hosts the Chime screen in the tests, as a tab of the home screen would. */
class ChimeTestActivity : Activity() {
    val chime: ChimeFragment get() = supportFragmentManager.fragments.first() as ChimeFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().add(android.R.id.content, ChimeFragment()).commitNow()
    }
}
