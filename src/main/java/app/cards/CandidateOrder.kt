package app.cards

/**
 * The order in which focus candidates are tried: [first] (distance to the lost focus, then
 * whether the card is fully visible), ties broken by the holder's layout position.
 */
internal fun thenByPosition(first: Comparator<Any?>): Comparator<PosterViewHolder> =
    Comparator { a, b ->
        val byFirst = first.compare(a, b)
        if (byFirst != 0) byFirst else compareValues(a.layoutPosition, b.layoutPosition)
    }
