/*
 * Fetches one person's details, shows their photo and a few biography lines, and clears the status
 * line. On any failure it shows an error in the status line and reveals the retry button.
 * sourceToken is shared with the caller and replaced by each successful response.
 */
package app.navigation

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.catalog2.NativeDetailsActor
import app.network.fetch.DetailsRepository
import app.poster.PosterLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.json.JSONObject
import java.util.concurrent.CancellationException

class PersonInfoLoader(
    private val repository: DetailsRepository,
    private val person: NativeDetailsActor,
    private val sourceToken: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    private val photoView: ImageView,
    private val infoView: TextView,
    private val statusView: TextView,
    private val retryButton: Button,
) : suspend (CoroutineScope) -> Unit {
    /** The decompiled call sites also pass the lambda's completion, always null. */
    constructor(
        repository: DetailsRepository, person: NativeDetailsActor, sourceToken: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
        photoView: ImageView, infoView: TextView, statusView: TextView, retryButton: Button,
        completion: kotlin.coroutines.Continuation<*>?,
    ) : this(repository, person, sourceToken, photoView, infoView, statusView, retryButton)

    /**
     * Makes a single request and fills the views from the JSON body. Cancellation is rethrown, and
     * every other exception switches the screen to the error state.
     */
    override suspend operator fun invoke(scope: CoroutineScope) = kotlin.run {
        try {
            // The request carries the token stored in sourceToken.element, which is null on the
            // first call if nothing was stored before.
            val response = repository.get(listOf("${"/"}person" + "/" + person.personId + "${"?language=ru"}"), sourceToken.element as String?)
            scope.ensureActive()
            sourceToken.element = response.baseUrl
            val payload = JSONObject(response.bodies.first() as String)
            // photo_url wins, and profile_url is used only when photo_url is blank; if both are
            // blank, no image is loaded.
            val photo = PeopleViewFactory.optTrimmedString("photo_url", payload).let { if (it.isBlank()) PeopleViewFactory.optTrimmedString("profile_url", payload) else it }
            if (!photo.isBlank()) PosterLoader.loadSquare(photo, photoView, 720)
            // Blank fields are dropped, so a payload with only a birthday and a birthplace yields
            // two lines and one with none yields an empty text.
            val born = PeopleViewFactory.optTrimmedString("birthday", payload).takeIf { !it.isBlank() }?.let { "${"Дата рождения: "}" + it }
            val died = PeopleViewFactory.optTrimmedString("deathday", payload).takeIf { !it.isBlank() }?.let { "${"Дата смерти: "}" + it }
            val place = PeopleViewFactory.optTrimmedString("place_of_birth", payload).takeIf { !it.isBlank() }
            infoView.text = listOf(born, died, place).filterNotNull().joinToString("\n")
            statusView.text = ""
            statusView.visibility = View.GONE
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            statusView.text = "${"Не удалось загрузить информацию об актёре."}"
            retryButton.visibility = View.VISIBLE
        }
        Unit
    }
}
