package app.transform

/** Holds the function that a transform role hands its values to. */
class TransformHolder(@JvmField val delegate: Any?)
