package app.update

import app.coroutines.DomainRepository
import kotlinx.coroutines.coroutineScope

/** A domain as a base URL with a trailing "/"; a blank one stays "". */
fun DomainRepository.normalizeDomain(domain: String): String = normalizeBaseUrl(domain)

/** The domains known without a network fetch: this repository's start URLs. */
fun DomainRepository.getDomains(): List<String> = getPrimaryStartUrls()

/** The domains that the remote lists (gist and sourcecraft) name now. */
suspend fun DomainRepository.refreshDomains(): List<String> = coroutineScope { DomainRepositoryLoader(this@refreshDomains).invoke(this) }

/** The known domains, then those the remote lists add. */
suspend fun DomainRepository.getClearDomains(): List<String> = (getDomains() + refreshDomains()).distinct()
