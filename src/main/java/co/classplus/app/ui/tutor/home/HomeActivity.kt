package co.classplus.app.ui.tutor.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.alicia.hutmk.R

class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
    }
}
