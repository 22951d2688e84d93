package app.ui2

import kotlinx.coroutines.CoroutineScope

class FetchTokenCoroutine(
	private val searchView: MobileSearchView,
	private val query: String
) : suspend (CoroutineScope) -> Any? {

	/**
	 * Repository and token are read when the coroutine runs, not when it is created.
	 */
	override suspend fun invoke(scope: CoroutineScope): Any? {
		val repository = searchView.repository
		val token = searchView.token
		// A blank token is passed on as null
		return repository.fetch(query, if (token.isBlank()) null else token)
	}
}
