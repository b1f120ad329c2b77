/*
 * Shows a list of DataModel entries in a RecyclerView, one row per entry with its title and an
 * image loaded by Glide. The mutable dataList is the only state behind the rows: getItemCount,
 * onBindViewHolder and the row click handler all read it. hideRemoveAdsBtn and setSortType change
 * that list in place and then call notifyDataSetChanged, so every visible row is rebound from the
 * new order. A tap on a row is passed to onItemClick, if one is set.
 */
package com.cyleto.aadhaarcard.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyleto.aadhaarcard.Models.DataModel
import com.cyleto.aadhaarcard.R

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class CustomAdapter(
    var dataList: ArrayList<DataModel>
) : RecyclerView.Adapter<CustomAdapter.ViewHolder>() {

    /**
     * Holds the parent's context and is overwritten each time a holder is created; it is null
     * until the first row is inflated.
     */
    var context: Context? = null
    var onItemClick : ((DataModel) -> Unit)? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(){
                // Reads the item at the holder's current position at tap time, so taps still match
                // after a sort or removal; a tap before the relayout has no position and is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(dataList[adapterPosition])
            }
        }

        fun bindItems(dataModel: DataModel) {
            val textView = itemView.findViewById<TextView>(R.id.textView)
            textView.text = dataModel.title
            val imageView = itemView.findViewById<ImageView>(R.id.image_view)

            // Every row loads the same fixed image; the entry's own image fields are not used
            // here.
            Glide.with(imageView)
                .load("https://firebasestorage.googleapis.com/v0/b/sample-bucket.appspot.com/o/HomePageIcons%2Faadhaar.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                .into(imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.list_layout, parent, false)
        context = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(dataList[position])
    }

    /**
     * Only the last entry whose screenType is "removeads" is removed, so earlier duplicates stay.
     * The literal is compared first, so a null screenType does not throw.
     */
    fun hideRemoveAdsBtn() {
        var dataModel:DataModel? = null
        for (item in dataList) {
            if ("removeads" == item.screenType){
                dataModel = item
            }
        }
        dataModel?.let {
            dataList.remove(it)
        }

        // This runs even when nothing matched, so the list redraws without changing.
        notifyDataSetChanged()

    }

    // Index 0 sorts by id, any other index sorts by title
    fun setSortType(sortedIndex: Int) {
            // The sort is stable, so ids 3, 1, 2 become 1, 2, 3. A null id or title on any
            // compared entry throws through the !! operator.
            Collections.sort(dataList, Comparator<DataModel> { p0, p1 ->
                if (sortedIndex == 0)
                    p0.id!!.compareTo(p1.id!!)
                else
                    p0.title!!.compareTo(p1.title!!)
            })

        notifyDataSetChanged()

    }
}
