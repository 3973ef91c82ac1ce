#!/usr/bin/env node
// CouchDB stand-in for the app: runs pouchdb-server (CouchDB's HTTP API, in memory), creates the
// admin the app authenticates as, loads the sample data from data/ and keeps running until
// SIGTERM/SIGINT (which it forwards to the server). Exits non-zero if the server does not come up
// or the data does not load. Node 20 built-ins only, besides pouchdb-server from node_modules.
//
//   node start.js            (or: npm start)
//
// Environment:
//   PORT (5984), HOST (127.0.0.1)       where the server listens
//   COUCHDB_USER, COUCHDB_PASSWORD      the admin (defaults: the literal strings "COUCHDB_USER" and
//                                       "COUCHDB_PASSWORD", which the app sends as basic auth)
//   PUBLIC_URL (http://HOST:PORT)       replaces "http://127.0.0.1:5984" in the loaded documents
//                                       (the experiences' imageUri)
//   STARTUP_TIMEOUT (30)                seconds to wait for the server to answer
//   VERBOSE=1                           show pouchdb-server's request log
//
// Data layout: data/<database>/<doc>.json is one document (its _id inside; a top-level "_comment"
// is dropped before upload), and every file in data/<database>/<doc>/ becomes an attachment of
// that document under its file name (content type from the extension, or from the bytes for names
// without one, such as "logo" and "cover").
'use strict';

const fs = require('fs');
const os = require('os');
const path = require('path');
const http = require('http');
const { spawn } = require('child_process');

const HOST = process.env.HOST || '127.0.0.1';
const PORT = Number(process.env.PORT || 5984);
const USER = process.env.COUCHDB_USER || 'COUCHDB_USER';
const PASSWORD = process.env.COUCHDB_PASSWORD || 'COUCHDB_PASSWORD';
const BASE_URL = `http://${HOST}:${PORT}`;
const PUBLIC_URL = (process.env.PUBLIC_URL || BASE_URL).replace(/\/+$/, '');
const FILE_URL = 'http://127.0.0.1:5984'; // the server address written in the data files
const STARTUP_TIMEOUT_MS = Number(process.env.STARTUP_TIMEOUT || 30) * 1000;
const VERBOSE = !!process.env.VERBOSE;
const DATA_DIR = path.join(__dirname, 'data');

const CONTENT_TYPES = {
  '.png': 'image/png', '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.gif': 'image/gif',
  '.webp': 'image/webp', '.wav': 'audio/wav', '.mp3': 'audio/mpeg', '.ogg': 'audio/ogg',
  '.m4a': 'audio/mp4', '.mp4': 'video/mp4', '.json': 'application/json', '.txt': 'text/plain',
  '.html': 'text/html',
};

function log(message) {
  console.log(`[couchdb stand-in] ${message}`);
}

function fail(message) {
  console.error(`[couchdb stand-in] ERROR: ${message}`);
  stop(1);
}

function sniffContentType(bytes) {
  const ascii = (from, to) => bytes.subarray(from, to).toString('latin1');
  if (bytes[0] === 0x89 && ascii(1, 4) === 'PNG') return 'image/png';
  if (bytes[0] === 0xff && bytes[1] === 0xd8) return 'image/jpeg';
  if (ascii(0, 4) === 'RIFF' && ascii(8, 12) === 'WAVE') return 'audio/wav';
  if (ascii(4, 8) === 'ftyp') return 'video/mp4';
  if (ascii(0, 3) === 'ID3' || (bytes[0] === 0xff && (bytes[1] & 0xe0) === 0xe0)) return 'audio/mpeg';
  return 'application/octet-stream';
}

// One HTTP request to the server; resolves with {status, body} (body parsed as JSON when it is).
function request(method, urlPath, body, { auth = true, timeout = 10000 } = {}) {
  return new Promise((resolve, reject) => {
    const payload = body === undefined ? undefined : Buffer.from(typeof body === 'string' ? body : JSON.stringify(body));
    const headers = { Accept: 'application/json' };
    if (payload) {
      headers['Content-Type'] = 'application/json';
      headers['Content-Length'] = payload.length;
    }
    if (auth) headers.Authorization = 'Basic ' + Buffer.from(`${USER}:${PASSWORD}`).toString('base64');
    const req = http.request({ host: HOST, port: PORT, method, path: urlPath, headers, timeout }, (res) => {
      const chunks = [];
      res.on('data', (c) => chunks.push(c));
      res.on('end', () => {
        const text = Buffer.concat(chunks).toString('utf8');
        let parsed = text;
        try { parsed = JSON.parse(text); } catch (e) { /* not JSON */ }
        resolve({ status: res.statusCode, body: parsed });
      });
    });
    req.on('timeout', () => req.destroy(new Error(`${method} ${urlPath} timed out`)));
    req.on('error', reject);
    if (payload) req.write(payload);
    req.end();
  });
}

async function expectStatus(what, promise, ...ok) {
  const res = await promise;
  if (!ok.includes(res.status)) {
    throw new Error(`${what}: HTTP ${res.status} ${typeof res.body === 'string' ? res.body : JSON.stringify(res.body)}`);
  }
  return res;
}

const sleep = (ms) => new Promise((r) => setTimeout(r, ms));

async function answers() {
  try {
    const res = await request('GET', '/', undefined, { auth: false, timeout: 1000 });
    return res.status === 200 && res.body && typeof res.body === 'object' ? res.body : null;
  } catch (e) {
    return null;
  }
}

// Replaces the address written in the data files with the public one, in every string value.
function rewriteUrls(value) {
  if (PUBLIC_URL === FILE_URL) return value;
  if (typeof value === 'string') return value.split(FILE_URL).join(PUBLIC_URL);
  if (Array.isArray(value)) return value.map(rewriteUrls);
  if (value && typeof value === 'object') {
    return Object.fromEntries(Object.entries(value).map(([k, v]) => [k, rewriteUrls(v)]));
  }
  return value;
}

// Asset file names a document refers to (http(s) srcs by their last path segment).
function srcNames(value, out = new Set()) {
  if (Array.isArray(value)) value.forEach((v) => srcNames(v, out));
  else if (value && typeof value === 'object') {
    for (const [k, v] of Object.entries(value)) {
      if (k === 'src' && typeof v === 'string') out.add(/^https?:\/\//.test(v) ? v.slice(v.lastIndexOf('/') + 1) : v);
      else srcNames(v, out);
    }
  }
  return out;
}

function docPath(db, id) {
  const enc = id.startsWith('_design/') ? '_design/' + encodeURIComponent(id.slice(8)) : encodeURIComponent(id);
  return `/${encodeURIComponent(db)}/${enc}`;
}

async function loadData() {
  const summary = [];
  const dbs = fs.readdirSync(DATA_DIR).filter((d) => fs.statSync(path.join(DATA_DIR, d)).isDirectory()).sort();
  for (const db of dbs) {
    await expectStatus(`create database ${db}`, request('PUT', `/${encodeURIComponent(db)}`), 201, 202);
    const dbDir = path.join(DATA_DIR, db);
    const files = fs.readdirSync(dbDir).filter((f) => f.endsWith('.json')).sort();
    for (const file of files) {
      let doc;
      try {
        doc = JSON.parse(fs.readFileSync(path.join(dbDir, file), 'utf8'));
      } catch (e) {
        throw new Error(`data/${db}/${file}: ${e.message}`);
      }
      delete doc._comment;
      doc = rewriteUrls(doc);
      if (typeof doc._id !== 'string' || !doc._id) throw new Error(`data/${db}/${file}: no _id`);
      const attDir = path.join(dbDir, file.slice(0, -'.json'.length));
      if (fs.existsSync(attDir)) {
        doc._attachments = {};
        for (const name of fs.readdirSync(attDir).sort()) {
          const bytes = fs.readFileSync(path.join(attDir, name));
          const contentType = CONTENT_TYPES[path.extname(name).toLowerCase()] || sniffContentType(bytes);
          doc._attachments[name] = { content_type: contentType, data: bytes.toString('base64') };
        }
        const missing = [...srcNames(doc)].filter((n) => !(n in doc._attachments));
        if (missing.length) log(`warning: ${db}/${doc._id} names files it has no attachment for: ${missing.join(', ')}`);
      }
      await expectStatus(`store ${db}/${doc._id}`, request('PUT', docPath(db, doc._id), doc), 201, 202);
    }
    summary.push(`${db} (${files.length})`);
  }
  return summary;
}

let child = null;
let stopping = false;
let tmpDir = null;

function cleanup() {
  if (tmpDir) {
    try { fs.rmSync(tmpDir, { recursive: true, force: true }); } catch (e) { /* best effort */ }
    tmpDir = null;
  }
}

function stop(code, signal = 'SIGTERM') {
  if (stopping) return;
  stopping = true;
  process.exitCode = code;
  if (child && child.exitCode === null && child.signalCode === null) {
    child.kill(signal);
    // The exit handler below finishes; force it if the server ignores the signal.
    setTimeout(() => { if (child.exitCode === null) child.kill('SIGKILL'); }, 5000).unref();
  } else {
    cleanup();
    process.exit(code);
  }
}

async function main() {
  let bin;
  try {
    bin = require.resolve('pouchdb-server/bin/pouchdb-server', { paths: [__dirname] });
  } catch (e) {
    fail('pouchdb-server is not installed: run `npm install` in ' + __dirname);
    return;
  }

  if (await answers()) {
    fail(`something already answers on ${BASE_URL}; stop it or set PORT`);
    return;
  }

  // pouchdb-server writes config.json and log.txt into its working directory: keep them out of
  // the project in a temporary folder.
  tmpDir = fs.mkdtempSync(path.join(os.tmpdir(), 'couchdb-stand-in-'));
  const args = [bin, '--in-memory', '--host', HOST, '--port', String(PORT),
    '--dir', tmpDir, '--config', path.join(tmpDir, 'config.json')];
  if (!VERBOSE) args.push('--no-stdout-logs');
  // The server runs under a small watchdog that ends it when this process is gone (e.g. killed
  // with SIGKILL by a CI script), so it never outlives the stand-in.
  const watchdog = 'const p = process.ppid; setInterval(() => { if (process.ppid !== p) process.exit(0); }, 1000).unref(); require(process.argv[1]);';
  child = spawn(process.execPath, ['-e', watchdog, ...args],
    { cwd: tmpDir, stdio: ['ignore', VERBOSE ? 'inherit' : 'ignore', 'inherit'] });
  child.on('error', (e) => fail(`cannot start pouchdb-server: ${e.message}`));
  child.on('exit', (code, signal) => {
    cleanup();
    if (stopping) {
      process.exit(process.exitCode || 0);
    } else {
      console.error(`[couchdb stand-in] ERROR: pouchdb-server exited (${signal || 'code ' + code})`);
      process.exit(1);
    }
  });

  for (const sig of ['SIGTERM', 'SIGINT', 'SIGHUP']) {
    process.on(sig, () => {
      log(`${sig}: stopping`);
      stop(0, sig === 'SIGHUP' ? 'SIGTERM' : sig);
    });
  }

  const deadline = Date.now() + STARTUP_TIMEOUT_MS;
  let welcome = null;
  while (!(welcome = await answers())) {
    if (stopping) return;
    if (Date.now() > deadline) {
      fail(`pouchdb-server did not answer on ${BASE_URL} within ${STARTUP_TIMEOUT_MS / 1000} s`);
      return;
    }
    await sleep(250);
  }
  if (stopping) return;

  try {
    // Ends the "admin party": from here on only this user's basic auth may change anything.
    await expectStatus('create admin', request('PUT', `/_config/admins/${encodeURIComponent(USER)}`,
      JSON.stringify(PASSWORD), { auth: false }), 200);
    const session = await expectStatus('check admin login', request('GET', '/_session'), 200);
    if (!session.body.userCtx || session.body.userCtx.name !== USER) throw new Error('admin login not accepted');
    const summary = await loadData();
    log(`loaded ${summary.join(', ')}`);
  } catch (e) {
    fail(e.message);
    return;
  }

  console.log(`CouchDB stand-in ready on ${BASE_URL} (pouchdb-server ${welcome.version || ''}, admin ${USER})`);
}

main().catch((e) => fail(e.stack || String(e)));
