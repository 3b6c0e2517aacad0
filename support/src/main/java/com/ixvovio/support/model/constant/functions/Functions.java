/*
 * Abstract factory for the database-specific function expressions used by the JPA query layer. At
 * class load, the static block instantiates the subclass named by app.jpa.functions.instance and
 * publishes it as INSTANCE. Callers build regex, array, arithmetic, string and row-number
 * expressions through that shared object.
 */
package com.ixvovio.support.model.constant.functions;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.model.dto.jpa.expression.Function;
import com.ixvovio.support.util.Log;

public abstract class Functions {

    /**
     * Public, static and not final; every caller shares the one instance the static block creates.
     */
    public static Functions INSTANCE;

    static {
        try {
            // The configured class needs a public no-argument constructor; any failure is logged
            // and rethrown, so Functions fails to initialize and cannot be used.
            INSTANCE = (Functions) Class.forName(Config.get("app.jpa.functions.instance")).newInstance();
        } catch (Exception e) {
            Log.error(e.getMessage(), e);
            throw new ApplicationException(e);
        }
    }

    /**
     * Returns raw SQL text, unlike rowNumber, which returns a Function expression.
     */
    abstract public String sqlRowNumberExpression();

    abstract public Function regex(Object left, Object right);

    abstract public Function regexNot(Object left, Object right);

    abstract public Function regexIgnoreCase(Object left, Object right);

    abstract public Function regexIgnoreCaseNot(Object left, Object right);

    abstract public Function arrayContain(Object left, Object right);

    abstract public Function arrayContained(Object left, Object right);

    abstract public Function arrayOverlap(Object left, Object right);

    abstract public Function replace(Object v, Object sub, Object with);

    abstract public Function numberCalc(String operator, Object... values);

    abstract public Function strConcat(Object... values);

    abstract public Function rowNumber();

}
