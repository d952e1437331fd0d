/*
 * Declares four REST action constants: DELETE, GET, POST and PUT.
 */
package pt.bratevex.dif.controller.objects;

public enum RESTAction {

	DELETE, GET, POST, PUT;

}
