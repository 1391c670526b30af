package com.cyranor.camera.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.camera.library.db.DialogDatabaseHelper
import com.cyranor.camera.event.DBEvent
import com.cyranor.camera.utils.showMsgToast
import com.my.app.R
import org.greenrobot.eventbus.EventBus

/**
 * Writes a new script or edits the saved one of the "id" extra. An empty script is not saved;
 * a saved one is posted as a DBEvent so that prompters showing it reload it.
 */
class ScriptEditActivity : AppCompatActivity() {
    private var id = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_script_edit)
        val content = findViewById<EditText>(R.id.etContent)
        val count = findViewById<TextView>(R.id.tvCount)
        content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                count.text = "${s?.length ?: 0}字"
            }
        })
        id = intent.getLongExtra("id", -1L)
        DialogDatabaseHelper.getInstance().getDialogById(id)?.let { content.setText(it.content) }
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnSave).setOnClickListener {
            val text = content.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener showMsgToast("请输入台词")
            val db = DialogDatabaseHelper.getInstance()
            if (id >= 0 && db.getDialogById(id) != null) db.updateDialog(id, text) else id = db.addDialog(text)
            EventBus.getDefault().post(DBEvent(id))
            showMsgToast("保存成功")
            finish()
        }
    }
}
