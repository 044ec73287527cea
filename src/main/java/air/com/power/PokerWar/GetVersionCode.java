/*
 * Prints a fixed version string to standard output when run directly.
 */
package air.com.power.PokerWar;

public class GetVersionCode {
    public static void main(String[] args) {
        System.out.println("1.24.42");
    }
}
