/*
 * Shows a bottom sheet for a live card, reusing the video-course purchase layout with a
 * live-classes title and the card's eligibility text. The card's showRechargeButton flag is read
 * when the sheet is built and again on click. It chooses between a recharge offer with a "do it
 * later" option and a single OK button. In the recharge case the main button opens
 * SmsRechargeActivity with a "live" extra set to true; it dismisses the sheet either way.
 */
package app.batch.detail

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import co.alicia.hutmk.R
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.ui.tutor.smsrecharge.SmsRechargeActivity

import com.google.android.material.bottomsheet.BottomSheetDialog

fun showLiveCardSheet(
    liveCard: BatchList.LiveCard?,
    context: Context,
    layoutInflater: LayoutInflater,
) {

    // A null card creates no dialog and shows nothing.
    if(liveCard == null) return
    val bottomSheet = BottomSheetDialog(context)

    val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)

    val btnPurchase = view.findViewById<Button>(R.id.btn_purchase)
    val btnGoBack = view.findViewById<TextView>(R.id.btn_go_back)
    val tvTitle = view.findViewById<TextView>(R.id.title_tv)
    val tvDescription = view.findViewById<TextView>(R.id.description_tv)
    tvTitle.setText(R.string.live_classes)

    tvDescription.text = liveCard.eligibilityText

    // Only the value 1 selects the recharge layout; any other value shows OK alone, with the back
    // button gone.
    if (liveCard.showRechargeButton == 1) {
        btnPurchase.setText(R.string.recharge_now)
        btnGoBack.setText(R.string.do_it_later)
        btnGoBack.visibility = View.VISIBLE
        btnPurchase.visibility = View.VISIBLE
    } else {
        btnPurchase.setText(R.string.ok)
        btnGoBack.visibility = View.GONE
        btnPurchase.visibility = View.VISIBLE
    }

    btnGoBack.setOnClickListener {
        dismissSheet(bottomSheet, it)
    }

    btnPurchase.setOnClickListener {
        onRechargeClick(liveCard, context, bottomSheet, it)
    }

    // The content is set before show so that the sheet opens with the configured view.
    bottomSheet.setContentView(view)
    bottomSheet.show()
}

fun dismissSheet(bottomSheet: BottomSheetDialog, view: View) {
    bottomSheet.dismiss()
}

fun onRechargeClick(
    liveCard: BatchList.LiveCard,
    context: Context,
    bottomSheet: BottomSheetDialog,
    it: View,
) {
    if (liveCard.showRechargeButton == 1) {
        val intent = Intent(
            context,
            SmsRechargeActivity::class.java
        )
        intent.putExtra("live", true)
        context.startActivity(intent)
    }
    bottomSheet.dismiss()
}
