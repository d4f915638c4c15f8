package app.live.chat

import android.content.Context
import android.media.MediaPlayer
import co.alicia.hutmk.R

class MessageSoundPlayer(private val context: Context) {
    /**
     * Stays null until playNewMessageSound runs, and stays null afterwards if create fails.
     */
    private var mediaPlayer : MediaPlayer? = null
    private var isReady = true
    private var soundEnabled = true

    fun playNewMessageSound() {
      try{
          // Each call creates a new player and replaces the reference, without releasing the
          // previous one.
          mediaPlayer =  MediaPlayer.create(context, R.raw.new_message_sound)
      } catch (e: Exception){
          e.printStackTrace()
      }
    }

    fun isReady() : Boolean {
        return isReady
    }

    fun getSoundEnabled(): Boolean {
        return soundEnabled
    }

    fun setSoundEnabled(enabled: Boolean) {
        soundEnabled = enabled
    }
}
