package uk.ac.obvotra.clg.cue.corpus.query;

import java.io.IOException;
import java.io.InputStream;

/**
 * The character stream the query lexer reads: bytes as ISO-8859-1 characters, read as they are
 * needed, all kept so that the lexer can back up and take the image of a token. At the end of the
 * input readChar throws IOException and the stream stays on its last character.
 */
public class ASCII_CharStream
{
  private InputStream inputStream;
  private char[] buffer = new char[256];
  private int[] bufline = new int[256];
  private int[] bufcolumn = new int[256];
  private int available = 0;
  private int bufpos = -1;
  private int tokenBegin = 0;
  private int line;
  private int column;

  public ASCII_CharStream(InputStream dstream, int startline, int startcolumn)
  {
    inputStream = dstream;
    line = startline;
    column = startcolumn - 1;
  }

  public char BeginToken() throws IOException
  {
    tokenBegin = bufpos + 1;
    char c = readChar();
    tokenBegin = bufpos;
    return c;
  }

  public char readChar() throws IOException
  {
    if (bufpos + 1 < available)
      return buffer[++bufpos];
    int b = inputStream.read();
    if (b < 0)
      throw new IOException("end of query");
    if (available == buffer.length)
    {
      char[] newBuffer = new char[available * 2];
      int[] newLine = new int[available * 2];
      int[] newColumn = new int[available * 2];
      System.arraycopy(buffer, 0, newBuffer, 0, available);
      System.arraycopy(bufline, 0, newLine, 0, available);
      System.arraycopy(bufcolumn, 0, newColumn, 0, available);
      buffer = newBuffer;
      bufline = newLine;
      bufcolumn = newColumn;
    }
    char c = (char) (b & 0xff);
    column++;
    buffer[available] = c;
    bufline[available] = line;
    bufcolumn[available] = column;
    if (c == '\n')
    {
      line++;
      column = 0;
    }
    available++;
    return buffer[++bufpos];
  }

  public void backup(int amount)
  {
    bufpos -= amount;
  }

  public String GetImage()
  {
    if (bufpos < tokenBegin)
      return "";
    return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
  }

  public int getBeginLine()
  {
    return tokenBegin < available ? bufline[tokenBegin] : line;
  }

  public int getBeginColumn()
  {
    return tokenBegin < available ? bufcolumn[tokenBegin] : column + 1;
  }

  public int getEndLine()
  {
    return bufpos >= 0 ? bufline[bufpos] : line;
  }

  public int getEndColumn()
  {
    return bufpos >= 0 ? bufcolumn[bufpos] : column;
  }
}
