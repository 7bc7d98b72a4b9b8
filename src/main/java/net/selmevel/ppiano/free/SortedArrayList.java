/*
 * Keeps elements in natural order by sorting the whole list after each successful add(E). Other
 * insert methods are not overridden.
 */
package net.selmevel.ppiano.free;

import java.util.ArrayList;
import java.util.Collections;

public class SortedArrayList<E extends Comparable<E>> extends ArrayList<E> {
       @Override
       public boolean add( E o ) {
           boolean ret = super.add( o );
           if ( ret ) {
               Collections.sort( this );
           }
           return ret;
       }
}
