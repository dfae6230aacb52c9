/*
 * Feeds a ViewPager2 with one news detail fragment per entry of the CMS list. Each fragment is
 * given the entry, the titles of its neighbouring entries and the section id.
 */
package es.telvaro.gazzanet.fragments

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ue.projects.framework.uecmsparser.datatypes.CMSList
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem

/**
 * Adaptador para los fragment del ViewPager que recorrerá todos los elementos de [mCMSList]
 * mostrando el contenido.
 * */
class CMSPagerAdapter(
    val context: Activity,
    fragment: Fragment,
    val mCMSList: CMSList?,
    val idSection: String
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        // A null list yields zero pages.
        return mCMSList?.size() ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        var previousItem: String? = null
        var nextItem: String? = null
        mCMSList?.let { list ->

            val detail = list[position]
            // Edge pages have only one neighbour. With 3 items, position 0 gets only nextItem (the
            // title at index 1), position 2 gets only previousItem, and position 1 gets both.
            if (position > 0) {
                previousItem = list[position - 1]?.titulo
            }
            if (position < list.size() - 1) {
                nextItem = list[position + 1]?.titulo
            }

            // Entries that are not NoticiaItem get a NoticiaDetailFragment built without
            // arguments, and so does a null list.
            if (detail is NoticiaItem)
                return NoticiaDetailFragment.newInstance(
                    detail,
                    nextItem,
                    previousItem,
                    false,
                    idSection,
                    null
                )
            else {
                return NoticiaDetailFragment()
            }
        }
        return NoticiaDetailFragment()
    }

}
