/*
 * Lists choices taken from NameModel rows, showing either the sex or the religion field depending
 * on type, with an empty field labelled "All". A tap stores the choice in "savedData" under
 * "Gender" or "Religion" and opens the next screen. A religion pick leads to GenderActivity, and a
 * gender pick leads to MainActivity with "isFav" set to "no", so the two lists form a chain ending
 * at the main screen.
 */
package com.selmerex.kidsname.Adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.selmerex.kidsname.GenderActivity
import com.selmerex.kidsname.MainActivity
import com.selmerex.kidsname.NameModel
import com.selmerex.kidsname.R

class religionsAdaptor(private val myDataset: ArrayList<NameModel>, private val type: String,var context: Context) : RecyclerView.Adapter<religionsAdaptor.MyViewHolder>()
{
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        val religionNameTitle = view.findViewById<TextView>(R.id.ReligionNameTitle)
        val layoutClick=view.findViewById<LinearLayout>(R.id.layoutClick)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder
    {

        val adapterLayout = LayoutInflater.from(context).inflate(R.layout.religions_layout, parent, false)
        return MyViewHolder(adapterLayout)
    }

    override fun getItemCount() = myDataset.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int)
    {

        val Data = myDataset[position]


        // Only the exact string "Gender" selects the sex field; any other type, including a
        // different case, shows religions.
        if(type == "Gender")
        {
            if(Data.sex == "")
            {
                holder.religionNameTitle.text = "All"
            }
            else
            {
                holder.religionNameTitle.text = Data.sex
            }
        }

        else
        {
            if (Data.religion == "")
            {
                holder.religionNameTitle.text = "All"
            } else {
                holder.religionNameTitle.text = Data.religion
            }
        }

        val sharedPreferences = context.getSharedPreferences("savedData", Context.MODE_PRIVATE)
        // One editor is created for each bind and used by that row's click; each branch commits
        // the single value it puts.
        val editPreferences = sharedPreferences.edit()


        holder.layoutClick.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                if(type == "Gender")
                {
                    if(Data.sex == "")
                    {
                        // An empty field is stored as the literal "All", matching the label the
                        // row shows, so readers of "Gender" never get an empty string from this
                        // screen.
                        editPreferences.putString("Gender","All")
                        editPreferences.commit()
                    }
                    else
                    {
                        editPreferences.putString("Gender",Data.sex)
                        editPreferences.commit()
                    }
                    // Starts the activity from the adapter's context without a new-task flag, so
                    // that context must be an Activity.
                    var intent = Intent(context,MainActivity::class.java)
                    intent.putExtra("isFav","no")
                    context.startActivity(intent)
                }
                else
                {
                    if(Data.religion =="")
                    {
                        editPreferences.putString("Religion","All")
                        editPreferences.commit()
                    }
                    else
                    {
                        editPreferences.putString("Religion",Data.religion)
                        editPreferences.commit()
                    }

                    var intent = Intent(context,GenderActivity::class.java)
                    context.startActivity(intent)
                }

            }
        })
    }


}
