/** A syntax error found by _AlgJavaParser; the message ends with its line. */
class ParseException extends Exception
{
    ParseException(String message, int line)
    {
        super(message + " at line " + line);
    }
}
