/*
 * Declares a channel layer that is generic over its native request and response types.
 * translateRequest turns a native request into an IDIFRequest, serve takes both native objects and
 * a REST action and returns an IDIFResponse, and publish takes that result together with both
 * native objects.
 */
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.utils.config.ConfigurationException;

public interface IChAL<RequestType, ResponseType> {
  public IDIFRequest translateRequest(RequestType objectRequest) throws ControllerException;
  public IDIFResponse serve(RequestType objectRequest, ResponseType response, RESTAction restMode) throws ConfigurationException;
  public void publish(IDIFResponse dataResponse, RequestType objectRequest, ResponseType response);
}
