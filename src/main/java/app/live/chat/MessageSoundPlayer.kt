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
          // Each call replaces the previous player, which is released; a player releases itself
          // once its sound has played. Nothing plays while the chat is off.
          if (!soundEnabled) return
          mediaPlayer?.release()
          mediaPlayer =  MediaPlayer.create(context, R.raw.new_message_sound)
          mediaPlayer?.setOnCompletionListener { player ->
              player.release()
              if (mediaPlayer === player) mediaPlayer = null
          }
          mediaPlayer?.start()
      } catch (e: Exception){
          e.printStackTrace()
      }
    }

    /** Makes the player ready for a new session: an earlier sound is stopped and released. */
    fun initialize() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun isReady() : Boolean {
        return isReady
    }

    fun isChatEnabled(): Boolean {
        return soundEnabled
    }

    fun setChatEnabled(enabled: Boolean) {
        soundEnabled = enabled
    }
}
