package co.classplus.app.ui.common.freeresources.selecttags

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.base.BaseActivity

/**
 * The tag picker: lists the tags it is given with the chosen ones checked, and on Done hands them
 * back with what the user checked.
 */
class SelectTagsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_tags)
        val tags = intent.getParcelableArrayListExtra<NameId>(PARAM_SELECTABLE_LIST) ?: arrayListOf()
        val list = findViewById<LinearLayout>(R.id.ll_tags)
        tags.forEach { tag ->
            list.addView(CheckBox(this).apply {
                text = tag.name
                isChecked = tag.isSelected
                setOnCheckedChangeListener { _, checked -> tag.isSelected = checked }
            })
        }
        findViewById<View>(R.id.btn_done).setOnClickListener {
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra(PARAM_SELECTABLE_LIST, tags))
            finish()
        }
    }

    companion object {
        const val PARAM_SELECTABLE_LIST = "param_selectable_list"
    }
}
