package app.catalog3

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Search as you type on SearchFragment's query field: each edit updates the clear button and
 * restarts loadJob, which searches one second after the last edit (searchRetryContinuation).
 * Text set by setQueryText (suppressTextChange) starts nothing.
 */
class QueryTextWatcher(private val fragment: SearchFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (fragment.suppressTextChange) return
        val query = s?.toString() ?: ""
        fragment.updateClearButton(query)
        fragment.loadJob?.cancel()
        fragment.loadJob = fragment.lifecycleScope.launch { searchRetryContinuation(fragment, query) }
    }
}
