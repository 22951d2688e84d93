/*
 * Routes one bound callback to one of many unrelated actions, chosen by the kind fixed at
 * construction. Each branch casts the bound receiver and the incoming value to the types that
 * action needs, so a kind paired with the wrong receiver or argument fails with
 * ClassCastException. Each branch returns either the action's own result or Unit. This lets one
 * Function1 type serve catalog menus, domain loading, manifest filtering, navigation, response
 * parsing, adapter appends and layout margins.
 */
package app.catalog.ui

import android.content.Intent
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.api.AppApiDomainManager
import app.api.AppApiResponse
import app.catalog.CatalogItem
import app.download.DownloadItem
import app.network.fetch.DetailsRepository
import app.playback.MpdParser
import app.ui2.HomeScreenController
import app.ui2.HorizontalItemAdapter
import app.ui2.LayoutHelper
import io.lift.app.mobile.MobileMainActivity
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import io.lift.app.torrent.TorrentSearchActivity
import java.util.regex.Pattern
import kotlin.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound function reference; [kind] selects which target member is invoked.
 */
class DelegateFunction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val item = value as CatalogItem
                // Hands the fragment's result straight back to the caller, unlike the branches
                // that return Unit.
                return (receiver as NativeCatalogFragment).confirmRemoveMaterial(item)
            }
            1 -> {
                val download = value as DownloadItem
                (receiver as NativeCatalogFragment).showItemMenu(download)
                return Unit
            }
            8 -> {
                val list = value as List<*>
                // Kinds 8, 9 and 10 all pass the loaded list to the same domain manager handler.
                AppApiDomainManager.onDomainsLoaded(receiver as AppApiDomainManager, list)
                return Unit
            }
            9 -> {
                val list = value as List<*>
                AppApiDomainManager.onDomainsLoaded(receiver as AppApiDomainManager, list)
                return Unit
            }
            10 -> {
                val list = value as List<*>
                AppApiDomainManager.onDomainsLoaded(receiver as AppApiDomainManager, list)
                return Unit
            }
            11 -> {
                val s = value as String
                // Acts as a membership predicate over the bound set.
                return (receiver as Set<*>).contains(s)
            }
            12 -> {
                val s = value as String
                receiver as MpdParser
                // Attributes are first read only from the opening tag, the text before the first
                // '>'. If contentType is not video and mimeType does not start with video/, the
                // whole string is searched for a video mimeType. For example, <AdaptationSet
                // lang="en"><Representation mimeType="video/mp4"> fails the tag check but matches
                // the search, so it yields true.
                val tag = s.substringBefore('>')
                val contentType = MpdParser.extractAttribute(tag, "contentType")
                val mimeType = MpdParser.extractAttribute(tag, "mimeType")
                var isVideo = true
                if (!contentType.equals("video", ignoreCase = true) && (mimeType == null || !mimeType.startsWith("video/", ignoreCase = true))) {
                    val pattern = Pattern.compile("\\bmimeType\\s*=\\s*[\"']video/", 66)
                    isVideo = pattern.matcher(s).find()
                }
                return isVideo
            }
            13 -> {
                val s = value as String
                val activity = receiver as TorrentSearchActivity
                val defaultValue = TorrentSearchActivity.DEFAULT_VALUE
                return activity.onSearchInput(s)
            }
            14 -> {
                val item = value as CatalogItem
                val context = receiver as MobileMainActivity
                val contentId = item.id
                // Opens the details screen for the tapped item, passing its id as an extra.
                val intent = Intent(context, NativeMobileDetailsActivity::class.java)
                intent.putExtra("native_mobile_content_id", contentId)
                intent.putExtra("native_mobile_api_base_url", "")
                context.startActivity(intent)
                return Unit
            }
            15 -> {
                val response = value as AppApiResponse
                receiver as DetailsRepository
                // Kinds 15 and 16 both delegate parsing of the API response to the repository.
                return DetailsRepository.parseResponse(response)
            }
            16 -> {
                val response = value as AppApiResponse
                receiver as DetailsRepository
                return DetailsRepository.parseResponse(response)
            }
            18 -> {
                val view = value as View
                receiver as LayoutHelper
                // Requires the view to be a LinearLayout whose first child is an ImageView; any
                // other layout throws ClassCastException.
                val childAt = (view as LinearLayout).getChildAt(0)
                return childAt as ImageView
            }
            19 -> {
                val iterable = value as List<*>
                val adapter = receiver as HorizontalItemAdapter
                val list = ArrayList<Any?>()
                for (element in iterable) {
                    val current = element
                    val original = current
                    val item = current as CatalogItem
                    // itemIds.add returns false for an id it already holds. This drops items that
                    // are already shown and items repeated within this batch.
                    if (adapter.itemIds.add(item.id)) {
                        list.add(original)
                    }
                }
                val items = adapter.items
                val size = items.size
                items.addAll(list)
                if (!list.isEmpty()) {
                    // Only the appended range, starting at the old size, is announced. For
                    // example, 5 existing items and 3 incoming items with one known id give
                    // notifyItemRangeInserted(5, 2) and a return value of 2.
                    adapter.notifyItemRangeInserted(size, list.size)
                }
                return list.size
            }

            else -> {
                // Applies the number as the bottom margin of the controller's five root views.
                val intValue = (value as Number).toInt()
                val controller = receiver as HomeScreenController
                for (view in listOf(*arrayOf(controller.contentFrame, controller.catalogView.root, controller.searchView.root, controller.overviewView.rootLayout, controller.profileView.content)) as List<View>) {
                    // Views whose params are not FrameLayout.LayoutParams are skipped. Assigning
                    // layoutParams back makes the view lay out again with the new margin.
                    val params = view.layoutParams as? FrameLayout.LayoutParams ?: continue
                    params.bottomMargin = intValue
                    view.layoutParams = params
                }
                return Unit
            }
        }
    }
}
