/*
 * Shows a list of week and month card offers (SMCEntity) as rows where one row can be selected.
 * The constructor picks the initial selection, and getView reads selectPosition on every bind to
 * choose each row's background and check icon. Each row's views are looked up by resource name
 * through ResourceUtils once, then kept in a VHolder stored on the row's tag for reuse. A change
 * to selectPosition shows only after the list binds its rows again.
 */
package com.belnotra.sysdk.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.belnotra.sysdk.entity.SMCEntity
import com.belnotra.sysdk.ext.setVisibleOrInvisible
import com.belnotra.sysdk.utils.ResourceUtils

class SmcAdapter(private val mActivity: Activity, private val cardList: List<SMCEntity>) :
    BaseAdapter() {
    /**
     * Index into cardList of the highlighted row; -1 means no row is selected. It is public, so
     * callers can move the selection.
     */
    var selectPosition = -1

    init {
        // Every item is checked and the last week-type index wins, so with week cards at 0 and 3
        // the selection starts at 3; with no week card it stays -1.
        cardList.forEachIndexed { index, goodsInfo ->
            if (goodsInfo.isWeekType()) {
                selectPosition = index
            }
        }
    }

    fun isSelect() = selectPosition != -1

    override fun getCount(): Int {
        return cardList.size
    }

    override fun getItem(position: Int): SMCEntity {
        return cardList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so ids follow list order rather than identifying an item.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: VHolder
        val view: View
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag, so every recycled view must have been created here.
        if (convertView == null) {
            holder = VHolder()
            view = LayoutInflater.from(mActivity)
                .inflate(ResourceUtils.getLayoutId(mActivity, "mw_item_smc"), parent, false)
            holder.tvValue = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_value"))
            holder.tvName = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_name"))
            holder.tvSubTitle1 =
                view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_sub_title1"))
            holder.tvSubTitle2 =
                view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_sub_title2"))
            holder.tvMoney = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_tv_money"))
            holder.llContent = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_ll_content"))
            holder.ivRecommend =
                view.findViewById(ResourceUtils.getViewId(mActivity, "mw_iv_label_recommend"))
            holder.ivChecked = view.findViewById(ResourceUtils.getViewId(mActivity, "mw_iv_check"))
            view.tag = holder
        } else {
            holder = convertView.tag as VHolder
            view = convertView
        }
        val goodsInfo = cardList[position]
        holder.tvValue?.text = goodsInfo.goods_name
        // Items that are neither week nor month type fall through to the last branch.
        holder.tvName?.text = if (goodsInfo.isWeekType()) {
            "周卡"
        } else if (goodsInfo.isMonthType()) {
            "月卡"
        } else {
            "周卡"
        }
        holder.tvMoney?.text = "¥${goodsInfo.price}"
        holder.tvSubTitle1?.text = "开通即返${goodsInfo.first_send_currency}平台币"
        // Every field is set again on each bind, so a recycled row never keeps text, visibility or
        // drawables from the item it showed before.
        holder.tvSubTitle1?.setVisibleOrInvisible(goodsInfo.first_send_currency != 0)
        holder.ivRecommend?.setVisibleOrInvisible(goodsInfo.isMonthType())
        holder.tvSubTitle2?.text = "每天额外领${goodsInfo.day_send_currency}平台币"
        // The selected row gets the selected background and checked icon, and every other row gets
        // the normal ones. Both branches must run on every bind because recycled rows keep their
        // old drawables.
        holder.llContent?.background = ContextCompat.getDrawable(
            mActivity,
            ResourceUtils.getDrawableId(
                mActivity, if (selectPosition == position) "mw_bg_smc_sel"
                else "mw_bg_smc_nor"
            )
        )
        holder.ivChecked?.setImageResource(
            ResourceUtils.getDrawableId(
                mActivity, if (selectPosition == position) "mw_ic_pay_selected"
                else "mw_ic_pay_select_nor"
            )
        )
        return view
    }

    /**
     * The fields are nullable because findViewById may find nothing. Each use goes through ?., so
     * a view missing from the layout is skipped instead of throwing.
     */
    inner class VHolder {
        var tvValue: TextView? = null
        var tvSubTitle1: TextView? = null
        var tvSubTitle2: TextView? = null
        var tvName: TextView? = null
        var tvMoney: TextView? = null
        var llContent: LinearLayout? = null
        var ivRecommend: ImageView? = null
        var ivChecked: ImageView? = null
    }
}
