/*
 * Sends requests over HTTP through one Apache HttpClient built from a TransportConfig, in three
 * forms: a Java-serialized RpcRequest answered by a serialized RpcResponse, a string POST body
 * answered by a string, and a bare GET answered by a string. The constructor builds the client
 * once, and each invoke method rebuilds it only if the field is null. Both POST forms build their
 * URL by appending a path to the base URL, so setBaseURL changes where later POSTs go. Any status
 * other than 200 aborts the request and surfaces as an IOException carrying the status code and
 * reason.
 */
package com.solbelor.rpc.http;

import com.solbelor.rpc.RpcChannel;
import com.solbelor.rpc.RpcRequest;
import com.solbelor.rpc.RpcResponse;
import com.solbelor.rpc.config.TransportConfig;
import com.solbelor.logger.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class RpcHttpChannel implements RpcChannel {

	/**
	 * Shared by all invoke methods. It is built in initClient with HTTP/1.1, the configured
	 * charset and connect timeout, and no connection reuse.
	 */
	protected DefaultHttpClient _client;
	/**
	 * Prefix that service names and post paths are appended to with no separator added, so the
	 * base must end exactly where the path begins.
	 */
	protected String _baseService;
	protected TransportConfig _config;

	/**
	 * Builds the client at once, so config must be non-null here because initClient reads it
	 * straight away.
	 */
	public RpcHttpChannel(TransportConfig config) throws URISyntaxException {

		_config = config;
		this.initClient();

	}

	/**
	 * Init http client
	 */
	protected void initClient() {

		// http params
		BasicHttpParams httpParams = new BasicHttpParams();

		// http version
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// http content encoding
		HttpProtocolParams.setContentCharset(httpParams, _config.getEncoding());
		// http timeout
		HttpConnectionParams.setConnectionTimeout(httpParams, _config.getConnectionTimeOut());
		// Disables Nagle's algorithm so small request bodies are sent without waiting to be
		// batched.
		HttpConnectionParams.setTcpNoDelay(httpParams, true);

		// The base URL is re-read from config here, so a value set through setBaseURL is replaced
		// whenever the client is rebuilt.
		_baseService = _config.getBaseUrl();

		// create http client instance
		_client = new DefaultHttpClient(httpParams);

		// Each connection is closed after its response, so every call opens a new TCP connection.
		_client.setReuseStrategy(new NoConnectionReuseStrategy());

		LoggerFactory.logger.info(RpcHttpChannel.class,
				"create rpc http channel instance,base url:" + _baseService);

	}

	@Override
	public void setBaseURL(String baseUrl) {
		// Only affects URLs built after this call; invokeBlockingGet takes a full URL and does not
		// use it.
		this._baseService = baseUrl;
	}

	@Override
	public RpcResponse invokeBlockingRPC(RpcRequest request)
			throws URISyntaxException, IOException, ClassNotFoundException {

		// request target url
		StringBuilder requestURL = new StringBuilder();
		requestURL.append(_baseService);
		requestURL.append(request.getServiceName());
		// The joined string must parse as a URI, or URISyntaxException is thrown before anything
		// is sent.
		URI targetUrl = new URI(requestURL.toString());

		LoggerFactory.logger.info(RpcHttpContentProducer.class,
				"invoke rpc call to url:" + targetUrl.toString());

		// set current client version from config
		request.setVersion(_config.getVersionCode());

		HttpPost httpRequest = new HttpPost(targetUrl);

		// use EntityTemplate to send the serialized request object to the
		// server; the content is produced when the request is executed
		EntityTemplate entityTemplate = new EntityTemplate(
				new RpcHttpContentProducer(request));

		// content type of the entity
		entityTemplate.setContentType(_config.getContentType());

		// set rpc encoding
		entityTemplate.setContentEncoding(_config.getEncoding());

		// request body is sent without chunking
		entityTemplate.setChunked(false);

		httpRequest.setEntity(entityTemplate);

		// A null client is rebuilt from the current config, which also resets the base URL.
		if (_client == null) {
			this.initClient();
		}

		// Blocks until the response arrives; network failures propagate to the caller as
		// IOException.
		HttpResponse httpResponse = _client.execute(httpRequest);

		StatusLine statusLine = httpResponse.getStatusLine();
		RpcResponse result = null;

		// Only 200 counts as success; any other code, including other 2xx codes, takes the abort
		// branch.
		if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

			InputStream in = null;
			try {
				in = httpResponse.getEntity().getContent();
				// only the rpc model classes may be read from the answer
				ObjectInputStream objectInputStream = new ObjectInputStream(in) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						// Every class descriptor in the response graph passes through here, so
						// readObject fails with InvalidClassException for any class outside the
						// rpc package prefix, JDK classes among them.
						if (!desc.getName().startsWith("com.solbelor.rpc.")) {
							throw new InvalidClassException(desc.getName(),
									"not an rpc class");
						}
						return super.resolveClass(desc);
					}
				};
				// The cast throws ClassCastException if the stream holds a different rpc class.
				result = (RpcResponse) objectInputStream.readObject();
				LoggerFactory.logger.info(
						RpcHttpChannel.class,
						"invoke rpc call success response return code:"
								+ result.getReturnCode());
				// The finally block still runs after this return and closes the content stream.
				return result;
			} finally {
				if (in != null) {
					// Close errors are swallowed so they cannot replace the returned result or the
					// exception already in flight.
					try {
						in.close();
					} catch (IOException e) {

					}
				}
			}
		} else {

			// Aborting releases the connection without reading the error body.
			httpRequest.abort();

			LoggerFactory.logger
					.info(RpcHttpContentProducer.class,
							"invoke rpc response failed code and reason:"
									+ "["
									+ statusLine.getStatusCode()
									+ "]"
									+ " - "
									+ statusLine.getReasonPhrase());

			// HTTP errors reach the caller as the same IOException type as network failures, told
			// apart only by the message.
			throw new IOException("HTTP Response code: "
					+ statusLine.getStatusCode() + " - "
					+ statusLine.getReasonPhrase());
		}

	}

	@Override
	public String invokeBlockingJSON(String postPath, String postData)
			throws IOException, URISyntaxException {

		// request target url
		StringBuilder requestURL = new StringBuilder();
		requestURL.append(_baseService);
		requestURL.append(postPath);
		// postPath is appended to the base URL exactly as given.
		URI targetUrl = new URI(requestURL.toString());

		LoggerFactory.logger.info(RpcHttpChannel.class,
				"invoke json rpc call to url:" + targetUrl.toString());

		HttpPost httpRequest = new HttpPost(targetUrl);
		StringEntity body = new StringEntity(postData, _config.getEncoding());

		httpRequest.setEntity(body);

		// set http request encoding content and format
		httpRequest.setHeader("Content-Type", _config.getContentType());
		// The configured encoding name is sent as the Content-Encoding header, and the content
		// type is set by header because the string entity is built without it.
		httpRequest.setHeader("Content-Encoding", _config.getEncoding());

		if (_client == null) {
			this.initClient();
		}

		HttpResponse httpResponse = _client.execute(httpRequest);

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// Reads the whole body into a string, using the configured charset when the response
			// names none.
			return EntityUtils.toString(httpResponse.getEntity(),
					_config.getEncoding());
		} else {

			httpRequest.abort();

			LoggerFactory.logger.info(RpcHttpChannel.class,
					"invoke json rpc call failed:"
							+ httpResponse.getStatusLine()
							+ ",Error Code:"
							+ httpResponse.getStatusLine().getStatusCode());

			// The message carries the whole status line, followed by the code.
			throw new IOException("Network Error:"
					+ httpResponse.getStatusLine()
					+ ",Error Code:"
					+ httpResponse.getStatusLine().getStatusCode());
		}

	}

	/**
	 * Takes a complete URL; the base URL is not applied.
	 */
	@Override
	public String invokeBlockingGet(String postURL) throws URISyntaxException,
			IOException {
		// request target url

		URI targetUrl = new URI(postURL);

		LoggerFactory.logger.info(RpcHttpChannel.class,
				"invoke rpc get call to url:" + targetUrl.toString());

		HttpGet httpRequest = new HttpGet(targetUrl);

		// set http request encoding content and format
		httpRequest.setHeader("Content-Type", _config.getContentType());
		// Content type and encoding headers from config are sent even though a GET carries no
		// body.
		httpRequest.setHeader("Content-Encoding", _config.getEncoding());

		if (_client == null) {
			this.initClient();
		}

		HttpResponse httpResponse = _client.execute(httpRequest);

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(httpResponse.getEntity(),
					_config.getEncoding());
		} else {

			httpRequest.abort();

			LoggerFactory.logger.info(RpcHttpChannel.class,
					"invoke rpc get call to url failed:"
							+ httpResponse.getStatusLine()
							+ ",Error Code:"
							+ httpResponse.getStatusLine().getStatusCode());

			throw new IOException("Network Error:"
					+ httpResponse.getStatusLine()
					+ ",Error Code:"
					+ httpResponse.getStatusLine().getStatusCode());
		}
	}

	/**
	 * Serializes the request with Java serialization straight into the HTTP output stream when the
	 * client writes the entity, so the RpcRequest and everything it references must be
	 * Serializable.
	 */
	static class RpcHttpContentProducer implements ContentProducer {

		private final RpcRequest _request;

		public RpcHttpContentProducer(RpcRequest request) {

			_request = request;

		}

		public void writeTo(final OutputStream outstream) throws IOException {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					outstream);

			objectOutputStream.writeObject(_request);
			// Pushes the object stream's buffered bytes into the HTTP stream without closing it,
			// leaving the stream to the client.
			objectOutputStream.flush();
		}

	}

}
