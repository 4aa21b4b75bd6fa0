/* 幻剑书盟页面的翻页脚本（版本2）：按链接文字跳转，目录也认“返回目录” */
function hjsmGo(texts) {
	var links = document.getElementsByTagName('a');
	for (var i = 0; i < links.length; i++) {
		if (texts.indexOf(links[i].innerText.trim()) >= 0) {
			window.location.href = links[i].href;
			return;
		}
	}
}
function hjsmNextPage() { hjsmGo(['下一页', '下页', '下一章']); }
function hjsmPrevPage() { hjsmGo(['上一页', '上页', '上一章']); }
function hjsmDirectory() { hjsmGo(['目录', '返回目录']); }
