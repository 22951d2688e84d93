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

    /**
     * The value's type depends on kind, and each branch casts it and the receiver. A wrong type
     * throws ClassCastException.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val item = value as CatalogItem
                return (receiver as NativeCatalogFragment).confirmRemoveMaterial(item)
            }
            1 -> {
                val download = value as DownloadItem
                (receiver as NativeCatalogFragment).showItemMenu(download)
                return Unit
            }
            2 -> {
                val set = value as Set<*>
                val tracker = receiver as C1.j_2
                // The observer map is copied under the lock, and the lock is released before any
                // remote call. Observers added or removed during the broadcast are not seen by
                // this pass.
                val lock = tracker.e
                lock.lock()
                val iterable = try {
                    tracker.d.values.toList()
                } finally {
                    lock.unlock()
                }
                // Broadcast to each observer the names of its tables that were invalidated.
                for (wrapper in iterable) {
                    val tableIds = wrapper.b
                    val length = tableIds.size
                    var names: Collection<String> = emptySet()
                    // If an observer has no table ids, names stays empty and the observer is
                    // skipped.
                    if (length != 0) {
                        if (length != 1) {
                            // tableIds and wrapper.c are parallel by index. For example, ids [3,
                            // 7], names ["a", "b"] and an invalidated set {7} give {"b"}.
                            names = buildSet {
                                var index = 0
                                for (tableId in tableIds) {
                                    val next = index + 1
                                    if (set.contains(tableId)) {
                                        add(wrapper.c[index])
                                    }
                                    index = next
                                }
                            }
                        } else if (set.contains(tableIds[0])) {
                            // With a single table there is no per-id filtering, so the observer's
                            // whole wrapper.d set is sent.
                            names = wrapper.d
                        }
                    }
                    if (!names.isEmpty()) {
                        val observer = wrapper.a
                        val client = observer.k_2 as C1.q_2
                        // While client.e is true, this observer receives nothing.
                        if (client.e.get()) {
                            continue
                        }
                        try {
                            val service = client.g
                            service?.g(client.f, names.toTypedArray<String>())
                        } catch (e: RemoteException) {
                            Log.w("ROOM", "Cannot broadcast invalidation", e)
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val holder = receiver as E4.m_2
                val binding = holder.a
                val intValue = (binding.a.a(value) as Number).toInt()
                // The lookup index is offset by binding.b. For example, value 5 with b = 2 looks
                // up position 3.
                val name = S3.m_2.U0(intValue - binding.b, holder.b) as String?
                return name ?: HashUtils.r(HashUtils.t(intValue, "The value ", " of "), binding.d, " does not have a corresponding string representation")
            }
            4 -> return (receiver as E4.r_2).i.get(value)
            5 -> return (receiver as E4.q_2).test(value)
            6 -> {
                receiver as E4.t_2
                return true
            }
            7 -> return (receiver as E4.r_2).a(value) as Int?
            8 -> {
                // Kinds 8, 9 and 10 all do the same thing.
                val list = value as List<*>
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
                return (receiver as Set<*>).contains(s)
            }
            12 -> {
                val s = value as String
                receiver as MpdParser
                val tag = q4.k.d1(s, '>')
                val contentType = MpdParser.extractAttribute(tag, "contentType")
                val mimeType = MpdParser.extractAttribute(tag, "mimeType")
                var isVideo = true
                // If neither attribute of the opening tag marks video, the whole string is
                // searched as a fallback.
                if (!q4.s_2.r0(contentType, "video") && (mimeType == null || !q4.s_2.x0(mimeType, "video/", true))) {
                    // Flag 66 is CASE_INSENSITIVE | UNICODE_CASE. The \b match finds mimeType
                    // anywhere in s, not only in the first tag.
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
                val defaultValue = MobileMainActivity.DEFAULT_VALUE
                val contentId = item.id
                val intent = Intent(context, NativeMobileDetailsActivity::class.java)
                intent.putExtra("native_mobile_content_id", contentId)
                intent.putExtra("native_mobile_api_base_url", "")
                context.startActivity(intent)
                return Unit
            }
            15 -> {
                val response = value as AppApiResponse
                receiver as DetailsRepository
                return DetailsRepository.parseResponse(response)
            }
            16 -> {
                val response = value as AppApiResponse
                receiver as DetailsRepository
                return DetailsRepository.parseResponse(response)
            }
            17 -> {
                val e = value as Throwable
                (receiver as s4.i0_2).k(e)
                return Unit
            }
            18 -> {
                val view = value as View
                receiver as LayoutHelper
                // The view must be a LinearLayout whose first child is an ImageView. An empty
                // layout or any other child type makes the cast throw.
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
                    // itemIds.add returns false for ids already present, so duplicates are
                    // dropped, including repeats within the same incoming list.
                    if (adapter.itemIds.add(item.id)) {
                        list.add(original)
                    }
                }
                val items = adapter.items
                val size = items.size
                items.addAll(list)
                if (!list.isEmpty()) {
                    // The range starts at the old size. For example, 10 existing items plus 3 new
                    // ones give notifyItemRangeInserted(10, 3).
                    adapter.notifyItemRangeInserted(size, list.size)
                }
                // The return value is the number of items actually added, not the input size.
                return list.size
            }

            else -> {
                val intValue = (value as Number).toInt()
                val controller = receiver as HomeScreenController
                for (view in S3.n_2.x0(arrayOf(controller.contentView, controller.headerPanel.container, controller.listPanel.root, controller.detailsPanel.rootLayout, controller.footerPanel.root)) as List<View>) {
                    // Views whose params are not FrameLayout.LayoutParams are left unchanged.
                    val params = view.layoutParams as? FrameLayout.LayoutParams ?: continue
                    params.bottomMargin = intValue
                    // Reassigning layoutParams is what makes the new margin take effect on the
                    // next layout.
                    view.layoutParams = params
                }
                return Unit
            }
        }
    }
}
