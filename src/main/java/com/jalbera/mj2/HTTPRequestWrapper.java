/*
 * Wraps one blocking HTTP exchange. Callers use it in this order: initialize builds a GET, POST,
 * PUT or DELETE request, addHeader adds headers, send runs the request and keeps the response, and
 * the getters read the status, Location header and body. The request and response live in fields
 * shared by all methods. Every method catches exceptions and logs them under the MJ2Activity tag
 * rather than throwing, so a failure shows up as a default: status 0, an empty location or a null
 * body.
 */
package com.jalbera.mj2;

import android.util.Log;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HTTPRequestWrapper
{
    // ========================= member variables ===========================
    protected HttpRequestBase _request;
    protected HttpResponse _response;

    // ========================= constructor / destructor ===================
    HTTPRequestWrapper()
    {
        super();
    }

    // ========================= initialization ============================
    public void initialize( final String method_, final String uri_, final byte[] payload_ )
    {
        try
        {
            if ( method_.equals( "GET" ) == true )
            {
                _request = new HttpGet( uri_ );
            }
            else if ( method_.equals( "POST" ) == true )
            {
                final HttpPost request = new HttpPost( uri_ );
                // An empty payload leaves the request without an entity. A null payload throws
                // here and is caught, so _request keeps whatever value it had before.
                if ( payload_.length > 0 )
                {
                    request.setEntity( new ByteArrayEntity( payload_ ) );

                }
                _request = request;
            }
            else if ( method_.equals( "PUT" ) == true )
            {
                final HttpPut request = new HttpPut( uri_ );
                if ( payload_.length > 0 )
                {
                    request.setEntity( new ByteArrayEntity( payload_ ) );
                }
                _request = request;
            }
            else if ( method_.equals( "DELETE" ) == true )
            {
                _request = new HttpDelete( uri_ );
            }
            else
            {
                // An unknown method is only logged. _request keeps its previous value (null on a
                // fresh wrapper), so a later addHeader fails inside its own catch and logs.
                Log.e( "MJ2Activity", "HTTPRequestAsync.initialize(): Unknown http method: " + method_ );
            }

        }
        catch ( final Exception e )
        {
            Log.e( "MJ2Activity", "HTTPRequestAsync.initialize(): " + e.toString() );
        }
    }

    public void addHeader( final String name_, final String value_ )
    {
        try
        {
            _request.addHeader( name_, value_ );
        }
        catch ( final Exception e )
        {
            Log.e( "MJ2Activity", "HTTPRequestAsync.addHeader(): " + e.toString() );
        }
    }

    // ====================== HTTP Request methods ===========================
    public void send()
    {
        // A new client is created for each send, and its connection manager is shut down in
        // finally, so no connection outlives the call.
        final HttpClient httpclient = new DefaultHttpClient();

        try
        {
            // If execute throws, _response keeps any value from an earlier send on this wrapper.
            _response = httpclient.execute( _request );
            // The body is read now, as the client's connections are closed below.
            if ( _response.getEntity() != null )
            {
                // The buffered copy holds the whole body in memory and is repeatable, so
                // getResponse can call writeTo after shutdown, and more than once.
                _response.setEntity( new BufferedHttpEntity( _response.getEntity() ) );
            }
        }
        catch ( final Exception e )
        {
            Log.e( "MJ2Activity", "HTTPRequestAsync.send(): " + e.toString() );
        }
        finally
        {
            httpclient.getConnectionManager().shutdown();
        }
    }

    public int getStatusCode()
    {
        // 0 means no response was received, either because send was never run or because it
        // failed; no HTTP status is 0.
        int code = 0;

        try
        {
            if ( _response != null )
            {
                code = _response.getStatusLine().getStatusCode();
            }
        }
        catch ( final Exception e )
        {
            Log.e( "MJ2Activity", "HTTPRequestAsync.send(): " + e.toString() );
        }

        return code;
    }

    public String getLocation()
    {
        String result = "";

        try
        {
            // Only the first Location header is read. containsHeader runs first so that
            // getFirstHeader is not dereferenced when the header is absent.
            if ( ( _response != null ) && _response.containsHeader( "Location" ) )
            {
                result = _response.getFirstHeader( "Location" ).getValue();
            }
        }
        catch ( final Exception e )
        {
            Log.e( "MJ2Activity", "HTTPRequestAsync.getLocation(): " + e.toString() );
        }

        return result;
    }

    public byte[] getResponse()
    {
        // null rather than an empty array means no body. A response without an entity makes
        // getEntity() null; writeTo then throws, the error is logged, and the result stays null.
        byte[] result = null;

        try
        {
            if ( _response != null )
            {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                _response.getEntity().writeTo( out );
                out.close();
                result = out.toByteArray();
            }

        }
        catch ( final Exception e )
        {
            Log.e( "MJ2Activity", "HTTPRequestAsync.getResponse(): " + e.toString() );
        }

        return result;
    }
}
