package com.lf.commons.web;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A message exchanged with the update and registration web service: it can recognize
 * itself at the start of a stream, read itself from a stream, and write itself to a stream
 * or to a servlet response.
 */
public interface UpdateResult {

  /**
   * Checks whether the stream begins with this message type. The stream must support
   * mark/reset; its position is unchanged afterwards.
   */
  boolean checkHeader(InputStream istream);

  /** Reads the message from the stream. */
  boolean parseStream(InputStream istream);

  /** Writes the message to the stream in the given encoding. */
  boolean writeTo(OutputStream ostream, String encoding);

  /** Writes the message as the response to a servlet request. */
  boolean writeResponse(HttpServletRequest request, HttpServletResponse response);

  /** @return true if the message holds a document */
  boolean hasDocument();

  /** @return true if the message version is supported */
  boolean isSupported();
}
