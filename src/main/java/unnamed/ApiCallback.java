/*
 * Joins Volley's success and error listeners so one object can serve a request as both.
 */
package unnamed;

import com.android.volley.Response;

public abstract class ApiCallback<T> implements Response.ErrorListener, Response.Listener<T> {
}
