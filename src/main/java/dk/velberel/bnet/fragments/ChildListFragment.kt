/*
 * Abstract fragment that lists children as tappable user rows and leaves what a tap does to
 * subclasses. On view creation it inflates the layout and finds the top bar and list. It then maps
 * the children through the overridable getChildList into UserObjectModel rows, which an inline
 * GenericAdapter binds. The children are the ones set explicitly, or else the profile's own. A row
 * tap calls onUserItemClick with that row's model. The children must be set before the view is
 * created, because the adapter is built only once there.
 */
package dk.velberel.bnet.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dk.velberel.bnet.R
import dk.velberel.bnet.adapters.GenericAdapter
import dk.velberel.bnet.adapters.UserItemHolder
import dk.velberel.bnet.fragments.settings.listeners.OnUserItemClickListener
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.GeneralUtils

abstract class ChildListFragment : BaseFragment(), OnUserItemClickListener {
  private lateinit var mMainView: View

  private var childrenToPresent: List<Child>? = null
  lateinit var mTopBar: MenuTopbar
  lateinit var mRecycleView: RecyclerView

  override fun normalResume() {
  }

  private fun initAdapter() {
    // Falls back to the profile's own children when none were set explicitly
    val children = childrenToPresent ?: Profile.getInstance().childList
    val userObjects = getChildList(children)
    val adapter: GenericAdapter<UserObjectModel<*>> =
      object : GenericAdapter<UserObjectModel<*>>(context, userObjects) {
        override fun setViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
          val v =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.user_selection_item, viewGroup, false)
          return UserItemHolder(v)
        }

        override fun onBindData(holder: RecyclerView.ViewHolder, item: UserObjectModel<*>, position: Int) {
          val userHolder = holder as UserItemHolder
          userHolder.displayName.text = item.name
          // Every bind sets a new listener, so a recycled holder always reports the model of the
          // row it currently shows.
          userHolder.mainView.setOnClickListener { onUserItemClick(item) }
          val initials = GeneralUtils.getInitials(item.name)
          userHolder.profilePicture.setInitials(initials)
          userHolder.profilePicture.pictureUrl = item.profileImageUrl
        }
      }

    mRecycleView.adapter = adapter
  }

  private fun initViews() {
    mTopBar = mMainView.findViewById(R.id.topbar_fragment_child_list)
    mRecycleView = mMainView.findViewById(R.id.recycleview_fragment_child_list)
    val layoutManager = LinearLayoutManager(context)
    mRecycleView.layoutManager = layoutManager
  }

  override fun getRealView(
    inflater: LayoutInflater?,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    mMainView = inflater!!.inflate(R.layout.fragment_child_list, container, false)

    // initViews must run first, because initAdapter assigns to mRecycleView, a lateinit that would
    // throw if still unset.
    initViews()
    initAdapter()

    return mMainView
  }

  /**
   * Looks only at a list set through setChildrenToBePicked; while the profile fallback is in use
   * this returns null, even if there is just one child.
   */
  open fun getChildIfOnlyOne(): Child? {
    if (childrenToPresent != null && childrenToPresent!!.size == 1) {
      return childrenToPresent!![0]
    }

    return null
  }

  /**
   * Overridable hook between the raw children and the rows; by default every child becomes exactly
   * one row, in the same order.
   */
  open fun getChildList(children: List<Child>): List<UserObjectModel<*>>? {
    return parseToUserObjectModel(children)
  }

  fun setChildrenToBePicked(children: List<Child>) {
    childrenToPresent = children
  }

  private fun parseToUserObjectModel(childList: List<Child>): List<UserObjectModel<*>> {
    val list: MutableList<UserObjectModel<*>> = ArrayList()
    for (child in childList) {
      val userObject =
        UserObjectModel<Any?>(child.id, child.displayName, child.profileImageUrl)
      userObject.setInstitutionObjectId(child.institution.InstitutionId)
      list.add(userObject)
    }
    return list
  }

  abstract override fun onUserItemClick(userModel: UserObjectModel<*>?)
}
