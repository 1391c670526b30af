/*
 * Binds a model-picking dialog. On bind, each DanceModel whose text equals modelName is marked
 * selected and the rest are cleared, and the list is shown through a DanceModelAdapter in a
 * vertical RecyclerView. Tapping a row clears every flag, selects that row, dismisses the dialog
 * and hands that model to onModelSelected. The flags are set on the elements of the caller's own
 * list.
 */
package com.my.xze.ui.dialog

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.network.requests.bean.DanceModel
import com.my.xze.ui.adapter.recycler.DanceModelAdapter

class SelectModelDialog(
    private val models: MutableList<DanceModel>,
    private val modelName: String?,
    private val activity: Activity,
    private val onModelSelected: (DanceModel) -> Unit,
) : OnBindView<CustomDialog>(R.layout.dialog_select_model) {

    override fun onBind(customDialog: CustomDialog?, v: View?) {
        if (v != null) {
            v.findViewById<View>(R.id.ivClose)
                .setOnClickListener { this.dismissDialog(customDialog, it) }

            val adapter = DanceModelAdapter()
            // Matching uses text equality, so several entries sharing modelName's text all end up
            // selected. A null modelName matches entries whose text is null, and with no match
            // nothing is selected.
            for (i in models.indices) {
                if (models[i].text == modelName) {
                    models[i].setSelect(true)
                } else {
                    models[i].setSelect(false)
                }
            }

            adapter.setList(models)

            val rvModel = v.findViewById<RecyclerView>(R.id.rvModel)
            rvModel.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
            rvModel.setAdapter(adapter)
            // position is used as an index into models, the same list handed to setList above.
            adapter.setOnItemClickListener { _, _, position ->
                this.onModelSelected(
                    models,
                    customDialog,
                    onModelSelected,
                    position
                )
            }
        }
    }

    private fun onModelSelected(
        models: MutableList<DanceModel>,
        dialog: CustomDialog?,
        callback: (DanceModel) -> Unit,
        position: Int,
    ) {
        for (i in models.indices) {
            models[i].setSelect(false)
        }

        models[position].setSelect(true)

        // Dismisses before invoking the callback. A null dialog skips the dismiss, but the chosen
        // model is still reported.
        dialog?.dismiss()
        callback(models[position])
    }

    private fun dismissDialog(dialog: CustomDialog?, v: View?) {
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }
}
