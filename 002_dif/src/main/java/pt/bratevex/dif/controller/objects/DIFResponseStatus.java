/*
 * Declares eight response status constants, from BAD_REQUEST through INTERNAL_SERVER_ERROR.
 */
package pt.bratevex.dif.controller.objects;

public enum DIFResponseStatus {

	BAD_REQUEST,
    FORBIDDEN,
    METHOD_NOT_ALLOWED,
    NOT_FOUND,
    SUCCESS,
    CONFLICT,
    UNAUTHORIZED,
    INTERNAL_SERVER_ERROR;
    

}
