package com.lf.commons.support;

import com.lf.commons.swing.TextComponentFilter;
import javax.swing.text.JTextComponent;

/**
   Accepts text components whose text is a number.
*/

final class NumericTextValidator implements TextComponentFilter
{

    /**
       Returns TRUE if the text of the given component is not blank and can be
       parsed by {@link Double#parseDouble(String)}.

       @param c The component to validate

       @see TextComponentFilter#accept(JTextComponent)
	 */

    @Override public boolean accept( JTextComponent c )
    {
        // A null text would throw here; only blank text is rejected.
        if ( c.getText( ).trim( ).isEmpty( ) )
            return ( false );
        else
            try
            {
                // Text with spaces around it is still accepted, because parseDouble trims them.
                Double.parseDouble( c.getText( ) );
                return ( true );
            }
            catch ( Exception e )
            {
                return ( false );
            }
    }
}
