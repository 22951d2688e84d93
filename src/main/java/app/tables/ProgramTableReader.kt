package app.tables

import app.ts.SectionConsumer
import app.ts.TextParser

/** Reads the program map table on [pid]; the stream's parser supplies the reader. */
class ProgramTableReader(parser: TextParser, pid: Int) : SectionConsumer by parser.createProgramTableReader(pid)
