/*
 * Servlet that streams a chart image stored as bytes in the session map "chartpictureinfo" under
 * the request's imageid. It removes the entry afterwards, so each stored image is served once.
 */
package net.wm.struts.actions;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 图片显示区
 */
public class ViewChart extends HttpServlet {

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String type = request.getParameter("type");
		if (type == null) {
			type = "jpeg";
		}
		// The type parameter defaults to jpeg and goes straight into the content type, so type=png
		// gives image/png.
		response.setContentType("image/" + type);

		ServletOutputStream out = response.getOutputStream();

		// A session is created if none exists; the map is then absent.
		HttpSession session = request.getSession(true);
		HashMap chartPictureInfo = (HashMap) session.getAttribute("chartpictureinfo");
		String imageId = request.getParameter("imageid");
		Object value = null;
		if (null != chartPictureInfo) {
			value = chartPictureInfo.get(imageId);
		}
		// A missing map, a missing id or a value that is not byte[] writes an empty body under the
		// image content type.
		if (null != value && value instanceof byte[]) {
			byte[] bytes = (byte[]) chartPictureInfo.get(imageId);
			out.write(bytes);
		} else {
			out.write("".getBytes());
		}
		// Removed even when nothing was written, so a second request for the same id gets an empty
		// body.
		if (null != chartPictureInfo) {
			chartPictureInfo.remove(imageId);
		}

	}

	public void destroy() {

	}
}
