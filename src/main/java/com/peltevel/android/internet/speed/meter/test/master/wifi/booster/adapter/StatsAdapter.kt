/*
 * Binds a list of AppState rows to a RecyclerView, choosing a layout and holder by view type.
 * getItemViewType picks the type, onCreateViewHolder inflates item_today or item_days to match,
 * and onBindViewHolder casts the holder by that same type. It then copies wifi, mobile and total
 * into the views, plus the date for Days rows. The list sits in a mutable property that the count
 * and each bind read.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.R
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.model.AppState

class StatsAdapter(dataList: List<AppState>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reassigning items does not notify the RecyclerView itself; the count and binds read
     * whichever list is current when they run.
     */
    var items = dataList


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{


        if (viewType== AppState.ItemType.Today) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_today, parent, false)
            return TodayViewHolder(view)
        }
        else if(viewType== AppState.ItemType.Days) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_days, parent, false)
            return DaysViewHolder(view)
        }else{
            // Any view type other than Today or Days falls back to the Days layout and holder.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_days, parent, false)
            return DaysViewHolder(view)
        }



    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both row types show wifi, mobile and total; only Days also shows the date.
        val item = items[position]

        // The type is recomputed from the position so the cast below matches the holder that
        // onCreateViewHolder built for that type.
        val type= getItemViewType(position)

        if (type== AppState.ItemType.Today) {

            (holder as TodayViewHolder).tvWifi.text=item.wifi
            holder.tvMobile.text=item.mobile
            holder.tvTotal.text=item.total

        }
        else if (type== AppState.ItemType.Days) {
            (holder as DaysViewHolder).tvDate.text=item.date
            holder.tvWifi.text=item.wifi
            holder.tvMobile.text=item.mobile
            holder.tvTotal.text=item.total
        }

    }

    override fun getItemViewType(position: Int): Int {

        return when(position){
            0-> AppState.ItemType.Days
            else->  AppState.ItemType.Days
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }



    class TodayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, so each bind only sets text.
         */
        var tvWifi: TextView = itemView.findViewById(R.id.tv_wifi)
        var tvMobile: TextView = itemView.findViewById(R.id.tv_mobile)
        var tvTotal: TextView = itemView.findViewById(R.id.tv_total)
    }

    /**
     * item_days must contain all four ids, or building the holder fails.
     */
    open class DaysViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDate: TextView = itemView.findViewById(R.id.tv_date)
        var tvWifi: TextView = itemView.findViewById(R.id.tv_wifi)
        var tvMobile: TextView = itemView.findViewById(R.id.tv_mobile)
        var tvTotal: TextView = itemView.findViewById(R.id.tv_total)
    }



}
