package com.selritia.jxhd.client.yxt.transport;

import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.Global;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * 网络连接类
 */
public class Connector {

	/**
	 * 连接类对象
	 */
	private static Connector connector;

	/**
	 * 套接字对象
	 */
	protected Socket socket = null;
	/**
	 * 数据输入流
	 */
	protected DataInputStream inputStream = null;
	/**
	 * 数据输出流
	 */
	protected DataOutputStream outputStream = null;
	/**
	 * 服务器地址
	 */
	protected String address;
	/**
	 * 服务器端口
	 */
	protected int port;

	/**
	 * 私有构造方法
	 * 
	 * @param address
	 *            服务器地址
	 * @param port
	 *            服务器端口
	 */
	private Connector(String address, int port) {
		this.address = address;
		this.port = port;
	}

	/**
	 * 设置网络连接超时时间
	 * 
	 * @param timeout
	 *            超时时间
	 */
	public void setTimeout(int timeout) {
		try {
			if (socket != null) {
				socket.setSoTimeout(timeout);
			}
		} catch (SocketException e) {
			Log.d("jxhd_client", "setSoTimeout faile.");
		}
	}

	/**
	 * 获取当前网络连接对象
	 * 
	 * @return 网络连接对象
	 * @throws SocketTimeoutException 
	 */
	public static Connector getInstance() throws SocketTimeoutException, IOException {
		if (connector == null) {
			connector = new Connector(Global.address, Global.port);
			connector.connect();
		} else if (!connector.isConnected()) {
			connector.connect();
		}
		return connector;
	}

	/**
	 * 关闭当前网络连接对象
	 */
	public static void closeCurrentConnector() {
		if (connector != null)
			connector.close();
	}

	/**
	 * 连接指定的服务器地址
	 * @throws SocketTimeoutException 
	 * @throws IOException 
	 */
	public void connect() throws SocketTimeoutException, IOException {
		socket = new Socket();
		InetSocketAddress socketAddress = new InetSocketAddress(address, port);
		setTimeout(12000);
		socket.connect(socketAddress, 3000);
		inputStream = new DataInputStream(socket.getInputStream());
		outputStream = new DataOutputStream(socket.getOutputStream());
	}

	/**
	 * 判断当前网路连接是否关闭
	 * 
	 * @return 当前网路连接是否关闭
	 */
	public boolean isClosed() {
		return (socket == null) ? true : socket.isClosed();
	}

	/**
	 * 判断当前网络连接是否连接
	 * 
	 * @return 当前网络连接是否连接
	 */
	public boolean isConnected() {
		return (socket == null) ? false : socket.isConnected();
	}

	/**
	 * 关闭当前网络连接
	 */
	public void close() {

		try {
			if (socket != null) {
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
			}
		} catch (IOException e) {
			Log.e("jxhd_client", String.valueOf(e.getMessage()));
		} finally {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
				Log.e("jxhd_client", "socket close failed.");
			}
			socket = null;
			connector = null;
		}
	}

	/**
	 * 向服务器发送数据
	 * 
	 * @param b
	 *            要发送的数据
	 * @throws IOException
	 */
	public void write(byte b[]) throws IOException {
		outputStream.write(b);
		outputStream.flush();
	}

	/**
	 * 向服务器发送数据
	 * 
	 * @param b
	 *            要发送的数据
	 * @param off
	 *            要发送的数据组的起始位置
	 * @param len
	 *            要发送的数据长度
	 * @throws IOException
	 */
	public void write(byte b[], int off, int len) throws IOException {
		outputStream.write(b, off, len);
		outputStream.flush();
	}

	/**
	 * 从输入流中读取一部分输据
	 * 
	 * @param b
	 *            数据的缓存组
	 * @param off
	 *            数据开始放缓存组的位置
	 * @param len
	 *            要读取的数据长度
	 * @return 实际读取的数据长度
	 * @throws IOException
	 */
	public int read(byte b[], int off, int len) throws IOException {
		return inputStream.read(b, off, len);
	}

	/**
	 * 从输入流中读取指定长度的数据，数据不足时抛出EOFException
	 * 
	 * @param b
	 *            数据的缓存组
	 * @param off
	 *            数据开始放缓存组的位置
	 * @param len
	 *            要读取的数据长度
	 * @throws IOException
	 */
	public void readFully(byte b[], int off, int len) throws IOException {
		int n = 0;
		while (n < len) {
			int count = inputStream.read(b, off + n, len - n);
			if (count < 0)
				throw new EOFException();
			n += count;
		}
	}

	/**
	 * 从输入流中读取一个字节数据
	 * 
	 * @return 一个字节数据
	 * @throws IOException
	 */
	public int read() throws IOException {
		return inputStream.read();
	}

	public static void init() {
		if (connector != null) {
			connector.close();
		}
	}

	public boolean isConnectedCurrently() {
		return socket != null && !socket.isClosed() && socket.isConnected();
	}

}
