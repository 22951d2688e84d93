package app.imagesize

typealias Size = coil3.size.Size
