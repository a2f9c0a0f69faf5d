/*
 * Checked parse exception whose getMessage returns one fixed text, whatever input failed.
 */
package com.welrador.zinny.util.json.parser;

public class ParseException
  extends Exception
{
  private static final long serialVersionUID = -7880698968187728547L;
  
  @Override
  public String getMessage()
  {
    return "Unexpected character (" + null + ") at position " + 0 + ".";
  }
}
