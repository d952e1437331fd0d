/*
 * Declares two redirect action constants, GET and POST, with no behaviour.
 */
package pt.bratevex.dif.controller.objects;

public enum RedirectAction {

	GET, POST

}
