package com.cyleto.aadhaarcard.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyleto.aadhaarcard.Models.DataModel
import com.cyleto.aadhaarcard.R

import java.util.ArrayList

/**
 * Lists item titles, reporting taps through onItemClick. It keeps the caller's list and never
 * copies it.
 */
class TableListAdapter(
    val dataList: ArrayList<DataModel>
) : RecyclerView.Adapter<TableListAdapter.ViewHolder>() {

    var onItemClick : ((DataModel) -> Unit)? = null
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener(){
                // The tapped item is looked up by the holder's current position rather than the
                // position it was bound at; a tap before the relayout has no position and is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(dataList[adapterPosition])
            }
        }

        fun bindItems(dataModel: DataModel) {
            val textView = itemView.findViewById<TextView>(R.id.text_view)
            textView.text = dataModel.title

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.table_list_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the title is bound. Other DataModel fields have no effect on this row.
        holder.bindItems(dataList[position])
    }
}
