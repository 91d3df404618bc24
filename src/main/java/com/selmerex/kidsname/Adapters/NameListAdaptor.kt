/*
 * Shows each name row with its name, meaning and a combined religion and sex line, and draws the
 * favourite icon from the favourites string stored in "savedData". Binding reads that string once
 * for each row to pick the icon. The click listener reads it again at tap time, toggles the row's
 * id, writes the list back, and only then notifies the host.
 */
package com.selmerex.kidsname.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selmerex.kidsname.NameModel
import com.selmerex.kidsname.R

/**
 * Binds NameModel rows. Tapping a row toggles its dataid in the comma-joined "favData" string in
 * "savedData", then calls instance.favClick().
 */
class NameListAdaptor(private val myDataset: ArrayList<NameModel>, val context: Context,val instance: clickOnly) : RecyclerView.Adapter<NameListAdaptor.MyViewHolder>()
{
    /**
     * Looks up the row's views once, so that rebinding a recycled holder only sets text and icons.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        val lblName = view.findViewById<TextView>(R.id.NameTitle)
        val lblMeaning = view.findViewById<TextView>(R.id.NameMeaning)
        val lblOther = view.findViewById<TextView>(R.id.NameOther)
        val imgfav = view.findViewById<ImageView>(R.id.imgfav)
        val layoutClick=view.findViewById<LinearLayout>(R.id.namelayoutClick)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder
    {

        val adapterLayout = LayoutInflater.from(context).inflate(R.layout.name_layout, parent, false)
        return MyViewHolder(adapterLayout)
    }

    override fun getItemCount() = myDataset.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int)
    {

        val Data = myDataset[position]


        // Stored text holds "$#" where an apostrophe belongs, and each shown field swaps it back,
        // so "O$#Neil" displays as "O'Neil".
        if(Data.name == "")
        {
            holder.lblName.text = ""
        }
        else
        {
            holder.lblName.text = Data.name.replace("$#","'")
        }



        if(Data.meaning == "")
        {
            holder.lblMeaning.text = ""
        }
        else
        {
            holder.lblMeaning.text = "Meaning: "+Data.meaning.replace("$#","'")
        }





        // Joins the two fields with " , " only when both are present, so "A" and "B" show as "A ,
        // B", while a single present field shows alone.
        if (Data.religion == "" && Data.sex == "")
        {
            holder.lblOther.text = ""
        }

        else if(Data.religion != "" && Data.sex != "")
        {
            holder.lblOther.text = (Data.religion + " , " + Data.sex).replace("$#", "'")
        }
        else if(Data.religion != "" && Data.sex == "")
        {
            holder.lblOther.text = Data.religion.replace("$#", "'")
        }
        else if(Data.religion == "" && Data.sex != "")
        {
            holder.lblOther.text = Data.sex.replace("$#", "'")
        }

        else
        {
            holder.lblOther.text = ""
        }



        val sharedPreferences = context.getSharedPreferences("savedData", Context.MODE_PRIVATE)

        val favString=sharedPreferences.getString("favData","")

        // Splitting an empty stored string yields one empty entry. The contains check matches
        // whole tokens, so "12,3" matches id 3 but not id 1.
        val favList = favString.split(",").toMutableList()

        if(favList.contains(Data.dataid.toString()))
        {
            holder.imgfav.setImageResource(R.drawable.favorite_icon)
        }
        else
        {
            holder.imgfav.setImageResource(R.drawable.unfavorite_icon)
        }



        holder.layoutClick.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                // Reads the stored string again rather than reusing the list from binding, so that
                // taps on other rows since then are kept.
                val sharedPreferences = context.getSharedPreferences("savedData", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()


                val favString = sharedPreferences.getString("favData", "")

                val favList = favString.split(",").toMutableList()

                if(favList.contains(Data.dataid.toString()))
                {
                    // Only an id that is absent is ever added, so the list holds no duplicates and
                    // removing one entry clears the id fully.
                    favList.remove(Data.dataid.toString())
                    holder.imgfav.setImageResource(R.drawable.unfavorite_icon)
                }

                else
                {
                    favList.add(Data.dataid.toString())
                    holder.imgfav.setImageResource(R.drawable.favorite_icon)
                }

                // Starting from an empty store, adding id 7 gives ["", "7"], which is saved as
                // ",7". The empty token survives later splits and matches no id.
                editor.putString("favData", favList.joinToString(","))
                // commit writes synchronously, so the host's callback sees the updated string.
                editor.commit()

                instance.favClick()
            }
        })
    }


    /**
     * Implemented by the host to react after each favourite toggle has been saved.
     */
    interface clickOnly
    {
        fun favClick()

    }
}
