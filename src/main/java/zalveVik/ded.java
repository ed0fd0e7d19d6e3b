/*
 * Declares an empty public class in the same package as the grid application.
 */
package zalveVik;

public class ded {

}
