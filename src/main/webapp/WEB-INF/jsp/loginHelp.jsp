<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>登录帮助</title></head>
<body>
<h3>登录帮助</h3>
<ul>
<li>请输入用户帐号和密码登录。</li>
<li>系统设置开启验证码时，还须输入图片上的验证码（不区分大小写）。</li>
<li>密码连续输错10次，帐号将被冻结，请联系系统管理员解冻。</li>
<li>忘记密码时，请联系系统管理员将密码重置为默认密码123456。</li>
</ul>
</body>
</html>
