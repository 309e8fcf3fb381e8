/*
 * Prints a fixed greeting and does nothing else.
 */
package solriren;

public class App 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
