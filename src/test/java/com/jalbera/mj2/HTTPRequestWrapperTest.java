/*
 * Runs HTTPRequestWrapper against a local server that echoes the request. It checks the status,
 * Location header and body it returns, and the defaults it keeps when the method is unknown or
 * nothing answers.
 */
package com.jalbera.mj2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class HTTPRequestWrapperTest
{
    private HttpServer server;
    private String url;

    // The server answers 201, a Location made from the X-Name header, and the method and payload.
    @Before
    public void startServer() throws IOException
    {
        // Port 0 asks the system for a free port, and url reads the real port back after start.
        server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        server.createContext( "/", exchange -> {
            // The method, a colon and the payload: POST with "hello" gives "POST:hello", and GET
            // with no payload gives "GET:".
            final byte[] body = ( exchange.getRequestMethod() + ":" + new String( exchange.getRequestBody().readAllBytes(), UTF_8 ) ).getBytes( UTF_8 );
            // A request without X-Name gets "/made/null", since the header value is null.
            exchange.getResponseHeaders().add( "Location", "/made/" + exchange.getRequestHeaders().getFirst( "X-Name" ) );
            exchange.sendResponseHeaders( 201, body.length );
            exchange.getResponseBody().write( body );
            exchange.close();
        } );
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/things";
    }

    @After
    public void stopServer()
    {
        server.stop( 0 );
    }

    /**
     * The tests read results right after send, so they rely on send returning only once the answer
     * is in.
     */
    private static HTTPRequestWrapper send( String method, String uri, String payload )
    {
        final HTTPRequestWrapper request = new HTTPRequestWrapper();
        request.initialize( method, uri, payload.getBytes( UTF_8 ) );
        request.send();
        return request;
    }

    @Test
    public void postGivesBackTheServersStatusLocationAndBody()
    {
        final HTTPRequestWrapper request = new HTTPRequestWrapper();
        request.initialize( "POST", url, "hello".getBytes( UTF_8 ) );
        request.addHeader( "X-Name", "hat" );
        request.send();

        assertEquals( 201, request.getStatusCode() );
        assertEquals( "/made/hat", request.getLocation() );
        assertEquals( "POST:hello", new String( request.getResponse(), UTF_8 ) );
    }

    @Test
    public void getPutAndDeleteReachTheServerWithTheirMethods()
    {
        assertEquals( "GET:", new String( send( "GET", url, "" ).getResponse(), UTF_8 ) );
        assertEquals( "PUT:cap", new String( send( "PUT", url, "cap" ).getResponse(), UTF_8 ) );
        assertEquals( "DELETE:", new String( send( "DELETE", url, "" ).getResponse(), UTF_8 ) );
    }

    @Test
    public void unknownMethodAndNoListenerLeaveTheDefaults() throws IOException
    {
        // Opening and closing a socket on port 0 gives a loopback port with no listener, so the
        // GET gets no answer.
        final ServerSocket closed = new ServerSocket( 0, 1, InetAddress.getByName( "127.0.0.1" ) );
        closed.close();
        // Both the unsupported PATCH and the unanswered GET must leave status 0, an empty Location
        // and a null response.
        for ( HTTPRequestWrapper request : new HTTPRequestWrapper[] { send( "PATCH", url, "x" ), send( "GET", "http://127.0.0.1:" + closed.getLocalPort() + "/", "" ) } )
        {
            assertEquals( 0, request.getStatusCode() );
            assertEquals( "", request.getLocation() );
            assertNull( request.getResponse() );
        }
    }
}
